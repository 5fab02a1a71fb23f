package com.obvora.drreversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;

public class CloudSaveTest extends ServicesAppTest {
    static final String ME = "local-player-1";

    SaveData cloudCopy() {
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("Users").document(ME).get();
        host.frame();
        return new SaveData(read.getResult().getString("game"));
    }

    /** Launches with these saves, lets the sign-in load the cloud copy, and gives what the app keeps. */
    SaveData launchWith(SaveData local, SaveData cloud) {
        arrange(local);
        cloudSave(ME, cloud);
        start();
        host.waitSeconds(1);
        host.controller.pause().stop().destroy();
        return GameActivity.mSaveGame;
    }

    @Test
    public void signInTakesTheCloudCopyWithMoreGamesAndGamesSaveToIt() throws Exception {
        arrange(save(ME, 0, 3, 9000));
        cloudSave(ME, save(ME, 0, 7, 11000));
        start();
        assertEquals(3, GameActivity.mSaveGame.getGameCount());
        host.waitSeconds(1);
        assertEquals(7, GameActivity.mSaveGame.getGameCount());
        assertEquals(11000, game.board.me.iRating);

        playRatedGameAndResign();
        SaveData cloud = cloudCopy();
        assertEquals(8, cloud.getGameCount());
        assertEquals(GameActivity.mSaveGame.iGetRating(), cloud.iGetRating());
        assertTrue(cloud.iGetRating() < 11000);
    }

    @Test
    public void mergeRule() {
        // same account, as many resets, fewer games in the cloud: the device keeps its own
        assertEquals(50, launchWith(save(ME, 1, 50, 9000), save(ME, 1, 40, 9000)).getGameCount());
        // more resets in the cloud win over more games here; sound and music stay with the device
        SaveData local = save(ME, 1, 50, 9000);
        local.musicDisabled = true;
        SaveData kept = launchWith(local, save(ME, 2, 3, 9000));
        assertEquals(3, kept.getGameCount());
        assertTrue(kept.musicDisabled);
        // another account's save on this device always gives way to the signed-in account's copy
        assertEquals(3, launchWith(save("someone-else", 2, 50, 9000), save(ME, 0, 3, 9000)).getGameCount());
        assertEquals(ME, GameActivity.mSaveGame.myID);
    }
}
