package com.dalsaro.smarthome.model.vo

/**
 * items and rooms are read-only List types, but each property can be reassigned as a var.
 */
data class SceneView(var items: List<SceneChannelView>, // Channels in Scene
                     var rooms: List<String>, // Rooms show this scene
                     var name: String, // Scene name
                     var type: String, // Scene type
                     var id: String) // Scene ID
