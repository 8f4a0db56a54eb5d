/*
 * Shows one scene and replays its stored channel states when the switch is toggled. The scene
 * observer fills `curScene`, shows its name with a fixed script tile, and closes the screen if the
 * scene is gone. Each toggle loads the scene's channel rows and, in a background coroutine, sends
 * one request per row. Home Assistant rows go through the switch service; all other rows go
 * through `controlDevice`. The settings button opens the script details for the same scene.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Scene
import com.dalsaro.smarthome.ui.SwitchButton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import unnamed.SceneChannelModel
import unnamed.SceneModel
import unnamed.getApiService

class ControlSceneActivity : AppCompatActivity() {
    private lateinit var curScene: Scene

    private val sceneViewModel: SceneModel by viewModels()
    private val channelSceneViewModel: SceneChannelModel by viewModels()


    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_scene)

        val sceneId = intent.getIntExtra("sceneId", 0)

        // The repository is queried directly rather than through a view-model method. A missing
        // `sceneId` extra looks up id 0.
        sceneViewModel.repository.findSceneById(sceneId).observe(this){
            if(it == null) return@observe this.finish()

            this@ControlSceneActivity.curScene = it
            val name = this@ControlSceneActivity.curScene.name

            // The tile image is the same for every scene.
            findViewById<AppCompatImageView>(R.id.imvStatus).setImageResource(R.drawable.tile_script_on)
            findViewById<TextView>(R.id.tvStatus).apply{
                this.text = name
            }
        }

        findViewById<SwitchButton>(R.id.btnSwitch).apply{
            // Both listener arguments are unused, so switching on or off replays the same stored
            // statuses. The rows are loaded on the calling thread before the launch. This reads
            // `curScene`, which throws if the observer has not set it yet.
            this.setOnCheckedChangeListener{ ignored, checked ->
                val channels = channelSceneViewModel.repository.findAllChannelSceneBySceneId(
                    this@ControlSceneActivity.curScene.id
                )

                // With no dispatcher given, the requests run on `Dispatchers.Default`, and nothing
                // cancels them when the activity ends.
                GlobalScope.launch{
                    // The try sits inside the loop, so one failing row is printed and the
                    // remaining rows are still sent.
                    channels.forEach { channelScene ->
                        try{
                            // "Home Assistant" channels go through the switch service turn_on or
                            // turn_off, after the lowercased status; all others use controlDevice.
                            if(channelScene.type == "Home Assistant"){
                                // For example, a status of "ON" becomes service "turn_on" in the
                                // "switch" domain.
                                getApiService().callHomeAssistantService(
                                    channelScene.key,
                                    "Bearer ${channelScene.token}",
                                    channelScene.netid,
                                    "switch",
                                    "turn_" + channelScene.status.toLowerCase(),
                                    channelScene.key,
                                    JSONObject().also {
                                        it.put("entity_id", channelScene.channelId)
                                        (HashMap<String, Any>()).forEach { (k, v) -> it.put(k, v) }
                                    }.toString()
                                )
                            }else{
                                // The body is a one-element array. For example, a curtain row with
                                // status "OPEN" sends `[{"id": channelId, "action": "open"}]`; a
                                // non-curtain, non-garage row uses the key "state" instead.
                                getApiService().controlDevice(
                                    channelScene.netid,
                                    channelScene.type,
                                    channelScene.key,
                                    JSONArray().also {
                                        it.put(JSONObject().also {
                                            it.put("id", channelScene.channelId)
                                            it.put(
                                                if(channelScene.type == "curtain"
                                                    || channelScene.type == "garage") "action"
                                                else "state",
                                                channelScene.status.toLowerCase()
                                            )
                                        })
                                    }.toString()
                                )
                            }
                        }catch (ex: Exception){
                            ex.printStackTrace()
                        }
                    }
                }
            }
        }

        findViewById<Button>(R.id.btnSetting).setOnClickListener{
            Intent(this, ScriptDetailActivity::class.java).apply{
                // The scene's `id` is passed under the same "sceneId" key this screen reads.
                this.putExtra("sceneId", curScene.id)
                this@ControlSceneActivity.startActivity(this)
            }
        }
    }

}
