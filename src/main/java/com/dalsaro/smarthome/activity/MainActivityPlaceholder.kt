package com.dalsaro.smarthome.activity

import androidx.appcompat.app.AppCompatActivity

// Placeholder for the home screen, which LoginActivity opens, until issue 5 brings MainActivity.kt
// into the build (it is on pom.xml's "Not compiled yet" list): delete this file then.
class MainActivity : AppCompatActivity()
