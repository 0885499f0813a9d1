// Stand-in for the ad, analytics and billing SDK that the app links (not served by any registry):
// an integration that Framework.init is given.
package com.eco.appgalleryupdatehandler

import com.eco.rxbase.Wrapper

class AppGalleryUpdateManager : Wrapper()
