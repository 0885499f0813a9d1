// Stand-in for the ad, analytics and billing SDK that the app links (not served by any registry):
// which ads may show.
package com.eco.sadmanager.support

enum class SAdManagerStatus { Nothing, AllElemets }
