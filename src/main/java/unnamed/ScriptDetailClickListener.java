/*
 * One click handler class serves two actions of ScriptDetailActivity, chosen by the action code
 * given at construction. Action 0 deletes the activity's current scene through the scene view
 * model's DAO, creates and saves an automatic backup, then finishes the activity. Action 1
 * collects the ids of the activity's current channels and opens SelectChannelsActivity with them
 * for a result. Any other code throws.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.dalsaro.smarthome.activity.ScriptDetailActivity;
import com.dalsaro.smarthome.activity.SelectChannelsActivity;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Scene;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ScriptDetailClickListener implements View.OnClickListener {
   public final int action;
   public final Object target;

   public ScriptDetailClickListener(int action, Object target) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      int action = this.action;
      if(action != 0) {
         if(action != 1) {
            throw null;
         } else {
            Iterable channels = ScriptDetailActivity.getListChannels((ScriptDetailActivity)this.target);
            // The list is sized to the channel count when the iterable is a collection, else 10.
            ArrayList channelIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(channels, 10));
            Iterator channelIterator = channels.iterator();

            while(channelIterator.hasNext()) {
               channelIds.add(Integer.valueOf(((Channel)channelIterator.next()).getId()));
            }

            Intrinsics.checkNotNullParameter(channelIds, "$this$toIntArray");
            // The boxed ids are copied into a primitive int array in iteration order, because the
            // extra is stored as int[].
            int[] selectedIds = new int[channelIds.size()];
            Iterator idIterator = channelIds.iterator();
            int index = 0;

            while(idIterator.hasNext()) {
               selectedIds[index] = ((Number)idIterator.next()).intValue();
               ++index;
            }

            Intent intent = new Intent((ScriptDetailActivity)this.target, SelectChannelsActivity.class);
            // The ids go under "selectedChannelId". The result returns to the activity with
            // request code 1000.
            intent.putExtra("selectedChannelId", selectedIds);
            ((ScriptDetailActivity)this.target).startActivityForResult(intent, 1000);
         }
      } else {
         SceneModel repository = ScriptDetailActivity.getSceneViewModel((ScriptDetailActivity)this.target);
         // curScene is a lateinit property. Finding it null means it was never set, which throws
         // UninitializedPropertyAccessException.
         Scene scene = ((ScriptDetailActivity)this.target).curScene;
         if(scene != null) {
            if(repository == null) {
               throw null;
            } else {
               Intrinsics.checkNotNullParameter(scene, "scene");
               // The scene is deleted first. A backup is then created and saved under
               // "autobackup", and only after that does the activity finish.
               repository.sceneDao.delete(scene);
               (new DatabaseUtil((ScriptDetailActivity)this.target)).createBackup();
               (new DatabaseUtil((ScriptDetailActivity)this.target)).saveBackup("autobackup", BackupCallback.DEFAULT);
               ((ScriptDetailActivity)this.target).finish();
            }
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("curScene");
            throw null;
         }
      }
   }
}
