/*
 * Groups device, location and app details as mutable strings. Each field defaults to empty, so an
 * instance can be built with no arguments and then filled in field by field.
 */
package bralanor.pc.models

data class OtherData(
        var appversion: String = "",
        var city: String = "",
        var deviceModel: String = "",
        var deviceVendor: String ="",
        var displayppi : String = "",
        var geoState: String = "",
        var hardwareid: String= "",
        var ismobilephone: String= "",
        var istablet: String = "",
        var latitude: String = "",
        var longitude: String = "",
        var osVersion: String = "",
        var osname: String="",
        var useragent: String = ""
)
