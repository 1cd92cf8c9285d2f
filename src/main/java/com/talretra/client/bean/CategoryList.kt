/*
 * Holds AudioList, an audio entry with an id and an optional name.
 */
package com.talretra.client.bean

class CategoryList {

    class AudioList {
        var id: String = ""
        var audioName: String? = null
    }
}
