/*
 * Holds the game's shared graphics, sounds, music and leaderboard slots as static fields that the
 * rest of the program reads directly. preload creates the logo texture and its regions. load then
 * creates the UI, board and world textures, cuts them into regions, creates the sounds and starts
 * the looping music. reload re-uploads every texture that exists and resumes the music, and init
 * clears the leaderboard slots. load, the two playSound overloads and reload read
 * GameActivity.mSaveGame without a null check, so the save data must exist before they run.
 */
package com.obvora.drreversi;

import com.obvora.drreversi.tool.LeaderboardEntry;
import com.obvora.framework.AudioMusic;
import com.obvora.framework.Sound;
import com.obvora.framework.impl.FrameworkActivity;
import gl.Texture;
import gl.TextureRegion;

public class Assets {
    public static Texture texUI, texBoard, world, texLogo;
    public static TextureRegion sprCoverUI, sprBlack, sprWhite, sprFull;
    public static TextureRegion sprSmallSUD, sprPopup, sprLoadingWhite, sprSUD;
    /**
     * Sized to match the explicit assignments below: indices 0 through 83 are each set once in
     * load.
     */
    public static final TextureRegion[] sprUI = new TextureRegion[84];
    public static final TextureRegion[] sprBoard = new TextureRegion[6];
    /**
     * Sized for the 2 by 10 grid cut in load; the stone, world, emoticon and app icon arrays all
     * match their loop counts (20, 237, 9 and 1 + 24).
     */
    public static final TextureRegion[] sprStone = new TextureRegion[20];
    public static final TextureRegion[] g_sprWorld = new TextureRegion[237];
    public static final TextureRegion[] sprEmoticon = new TextureRegion[9];
    public static final TextureRegion[] sprAppIcons = new TextureRegion[25];

    public static AudioMusic music;
    public static Sound soundClick, soundAlarm, soundFlip, soundTick, soundFanfare, soundLose, soundPopup;

    /**
     * One hundred slots that init resets to null; they stay null until something else fills them.
     */
    public static final LeaderboardEntry[] gpLeaderboards = new LeaderboardEntry[100];
    public static LeaderboardEntry gpMyRank;  //자신의 랭킹

    /**
     * Independent of the textures, so it can run before preload or load.
     */
    static public void init() {
        for (int i = 0; i < gpLeaderboards.length; i++)
            gpLeaderboards[i] = null;

        // Built without a texture, unlike every other region here, which all name the texture they
        // are cut from.
        sprFull = new TextureRegion(128.f, 128.f, 0.f, 0.f, 128.f, 128.f);
    }

    /**
     * Expects preload to have run first, because sprSmallSUD below is cut from texLogo, which only
     * preload assigns.
     */
    static public void load(FrameworkActivity activity) {
        // Each region is cut from the texture as an x, y, width, height rectangle in pixels, so
        // edits to ui.png must keep these rectangles in step.
        texUI = new Texture(activity, "ui.png");
        sprCoverUI = new TextureRegion(texUI, 524.f, 603.f, 498.f, 18.f);

        sprUI[0] = new TextureRegion(texUI, 583.f, 803.f, 440.f, 102.f);
        sprUI[1] = new TextureRegion(texUI, 524.f, 579.f, 498.f, 42.f);
        sprUI[2] = new TextureRegion(texUI, 524.f, 551.f, 498.f, 2.f);
        sprUI[3] = new TextureRegion(texUI, 524.f, 504.f, 498.f, 42.f);
        sprUI[4] = new TextureRegion(texUI, 669.f, 389.f, 334.f, 114.f);
        sprUI[5] = new TextureRegion(texUI, 669.f, 273.f, 334.f, 114.f);
        sprUI[6] = new TextureRegion(texUI, 584.f, 45.f, 436.f, 160.f);
        sprUI[7] = new TextureRegion(texUI, 630.f, 5.f, 392.f, 34.f);
        sprUI[8] = new TextureRegion(texUI, 619.f, 2.f, 1.f, 22.f);
        sprUI[9] = new TextureRegion(texUI, 557.f, 909.f, 466.f, 112.f);
        sprUI[10] = new TextureRegion(texUI, 492.f, 409.f, 84.f, 84.f);
        sprUI[11] = new TextureRegion(texUI, 584.f, 409.f, 84.f, 84.f);
        sprUI[12] = new TextureRegion(texUI, 456.f, 288.f, 96.f, 98.f);
        sprUI[13] = new TextureRegion(texUI, 425.f, 400.f, 62.f, 64.f);
        sprUI[14] = new TextureRegion(texUI, 368.f, 300.f, 54.f, 722.f);
        sprUI[15] = new TextureRegion(texUI, 317.f, 328.f, 50.f, 694.f);
        sprUI[16] = new TextureRegion(texUI, 152.f, 682.f, 160.f, 338.f);
        sprUI[17] = new TextureRegion(texUI, 317.f, 150.f, 262.f, 48.f);
        sprUI[18] = new TextureRegion(texUI, 88.f, 773.f, 64.f, 46.f);
        sprUI[19] = new TextureRegion(texUI, 90.f, 704.f, 62.f, 68.f);
        sprUI[20] = new TextureRegion(texUI, 227.f, 149.f, 88.f, 88.f);
        sprUI[21] = new TextureRegion(texUI, 227.f, 238.f, 88.f, 88.f);
        sprUI[22] = new TextureRegion(texUI, 227.f, 324.f, 88.f, 88.f);
        sprUI[23] = new TextureRegion(texUI, 227.f, 412.f, 88.f, 88.f);
        sprUI[24] = new TextureRegion(texUI, 227.f, 502.f, 88.f, 88.f);
        sprUI[25] = new TextureRegion(texUI, 227.f, 593.f, 88.f, 88.f);
        sprUI[26] = new TextureRegion(texUI, 555.f, 275.f, 114.f, 118.f);
        sprUI[27] = new TextureRegion(texUI, 427.f, 624.f, 272.f, 40.f);
        sprUI[28] = new TextureRegion(texUI, 427.f, 668.f, 68.f, 68.f);
        sprUI[29] = new TextureRegion(texUI, 502.f, 669.f, 68.f, 68.f);
        sprUI[30] = new TextureRegion(texUI, 583.f, 734.f, 440.f, 66.f);
        sprUI[31] = new TextureRegion(texUI, 583.f, 666.f, 440.f, 66.f);
        sprUI[32] = new TextureRegion(texUI, 453.f, 289.f, 97.f, 99.f);
        sprUI[33] = new TextureRegion(texUI, 88.f, 606.f, 76.f, 26.f);
        sprUI[34] = new TextureRegion(texUI, 495.f, 206.f, 264.f, 62.f);
        sprUI[35] = new TextureRegion(texUI, 759.f, 206.f, 264.f, 62.f);
        sprUI[36] = new TextureRegion(texUI, 87.f, 672.f, 64.f, 30.f);
        sprUI[37] = new TextureRegion(texUI, 428.f, 741.f, 88.f, 88.f);
        sprUI[38] = new TextureRegion(texUI, 700.f, 624.f, 215.f, 33.f);
        sprUI[39] = new TextureRegion(texUI, 434.f, 902.f, 114.f, 118.f);
        sprUI[40] = new TextureRegion(texUI, 87.f, 958.f, 64.f, 64.f);
        sprUI[41] = new TextureRegion(texUI, 88.f, 774.f, 60.f, 64.f);
        sprUI[42] = new TextureRegion(texUI, 88.f, 842.f, 60.f, 64.f);
        sprUI[43] = new TextureRegion(texUI, 428.f, 535.f, 88.f, 40.f);
        sprUI[44] = new TextureRegion(texUI, 428.f, 578.f, 88.f, 40.f);
        sprUI[45] = new TextureRegion(texUI, 167.f, 560.f, 50.f, 44.f);
        sprUI[46] = new TextureRegion(texUI, 434.f, 300.f, 18.f, 68.f);
        sprUI[47] = new TextureRegion(texUI, 567.f, 2.f, 36.f, 22.f);
        sprUI[48] = new TextureRegion(texUI, 167.f, 415.f, 58.f, 58.f);
        sprUI[49] = new TextureRegion(texUI, 169.f, 254.f, 36.f, 36.f);
        sprUI[50] = new TextureRegion(texUI, 317.f, 198.f, 88.f, 88.f);
        sprUI[51] = new TextureRegion(texUI, 407.f, 198.f, 88.f, 88.f);
        sprUI[52] = new TextureRegion(texUI, 4.f, 760.f, 60.f, 262.f);
        sprUI[53] = new TextureRegion(texUI, 120.f, 140.f, 452.f, 7.f);
        sprUI[54] = new TextureRegion(texUI, 52.f, 22.f, 17.f, 34.f);
        sprUI[55] = new TextureRegion(texUI, 129.f, 153.f, 96.f, 32.f);
        sprUI[56] = new TextureRegion(texUI, 44.f, 186.f, 180.f, 32.f);
        sprUI[57] = new TextureRegion(texUI, 70.f, 219.f, 153.f, 32.f);
        sprUI[58] = new TextureRegion(texUI, 423.f, 832.f, 160.f, 68.f);
        sprUI[59] = new TextureRegion(texUI, 47.f, 154.f, 20.f, 30.f);
        sprUI[60] = new TextureRegion(texUI, 2.f, 3.f, 49.f, 66.f);
        sprUI[61] = new TextureRegion(texUI, 2.f, 84.f, 46.f, 68.f);
        sprUI[62] = new TextureRegion(texUI, 10.f, 158.f, 26.f, 56.f);
        sprUI[63] = new TextureRegion(texUI, 115.f, 252.f, 30.f, 30.f);
        sprUI[64] = new TextureRegion(texUI, 88.f, 332.f, 78.f, 74.f);
        sprUI[65] = new TextureRegion(texUI, 167.f, 295.f, 58.f, 58.f);
        sprUI[66] = new TextureRegion(texUI, 167.f, 355.f, 58.f, 58.f);
        sprUI[67] = new TextureRegion(texUI, 167.f, 535.f, 58.f, 58.f);
        sprUI[68] = new TextureRegion(texUI, 120.f, 285.f, 44.f, 44.f);
        sprUI[69] = new TextureRegion(texUI, 85.f, 285.f, 32.f, 44.f);
        sprUI[70] = new TextureRegion(texUI, 48.f, 285.f, 32.f, 44.f);
        sprUI[71] = new TextureRegion(texUI, 1.f, 285.f, 44.f, 44.f);
        sprUI[72] = new TextureRegion(texUI, 2.f, 332.f, 84.f, 84.f);
        sprUI[73] = new TextureRegion(texUI, 34.f, 221.f, 30.f, 54.f);
        sprUI[74] = new TextureRegion(texUI, 3.f, 219.f, 28.f, 28.f);
        sprUI[75] = new TextureRegion(texUI, 605.f, 14.f, 10.f, 10.f);
        sprUI[76] = new TextureRegion(texUI, 815.f, 7.f, 10.f, 10.f);
        sprUI[77] = new TextureRegion(texUI, 6.f, 421.f, 114.f, 50.f);
        sprUI[78] = new TextureRegion(texUI, 6.f, 474.f, 152.f, 48.f);
        sprUI[79] = new TextureRegion(texUI, 6.f, 525.f, 156.f, 42.f);
        sprUI[80] = new TextureRegion(texUI, 6.f, 568.f, 156.f, 36.f);
        sprUI[81] = new TextureRegion(texUI, 5.f, 620.f, 74.f, 64.f);
        sprUI[82] = new TextureRegion(texUI, 5.f, 690.f, 74.f, 64.f);
        sprUI[83] = new TextureRegion(texUI, 167.f, 475.f, 58.f, 58.f);

        sprWhite = new TextureRegion(texUI, 610.f, 16.f, 2.f, 2.f);
        sprBlack = new TextureRegion(texUI, 610.f, 4.f, 2.f, 2.f);

        texBoard = new Texture(activity, "board.png");

        sprBoard[0] = new TextureRegion(texBoard, 325.f, 310.f, 695.f, 695.f);
        sprBoard[1] = new TextureRegion(texBoard, 1.f, 615.f, 320.f, 400.f);
        sprBoard[2] = new TextureRegion(texBoard, 1.f, 909.f, 320.f, 106.f);
        sprBoard[3] = new TextureRegion(texBoard, 5.0f, 560.f, 22.f, 22.f);
        sprBoard[4] = new TextureRegion(texBoard, 5.0f, 590.f, 22.f, 22.f);
        sprBoard[5] = new TextureRegion(texBoard, 8.0f, 351.f, 80.0f, 80.f);

        // Two rows of ten cells on a 100 pixel pitch: column is i % 10 and row is i / 10, so i =
        // 13 gives x = 10 + 3*100 = 310 and y = 5 + 1*100 = 105, a 96 by 96 cell.
        for (int i = 0; i < 20; i++)
            sprStone[i] = new TextureRegion(texBoard, 10.f + (i % 10) * 100.0f, 5.f + (i / 10) * 100.0f, 96.f, 96.f);

        world = new Texture(activity, "world.png");

        // Reads texLogo rather than the world texture created just above. It has the same origin
        // and width as sprSUD but a height of 138 instead of 170.
        sprSmallSUD = new TextureRegion(texLogo, 12.f, 775.f, 286.f, 138.f);

        // Twenty cells per row on a 50 by 38 pixel pitch. i = 21 gives x = 52, y = 40. The 237
        // cells fill 11 full rows plus 17 in the last, so i = 236 lands at x = 2 + 16*50 = 802 and
        // y = 2 + 11*38 = 420.
        for (int i = 0; i < 237; i++)
            g_sprWorld[i] = new TextureRegion(world, 2.f + i % 20 * 50, 2.f + i / 20 * 38, 48.f, 36.f);

        // A 3 by 3 grid starting at (600, 600) with a 140 pixel pitch. i = 5 gives x = 600 + 2*140
        // = 880 and y = 600 + 1*140 = 740, a 132 pixel square.
        for (int i = 0; i < 9; i++)
            sprEmoticon[i] = new TextureRegion(world, 600.f + i % 3 * 140, 600.f + i / 3 * 140, 132.f, 132.f);

        sprPopup = new TextureRegion(world, 250.f, 600.f, 343.f, 82.f);

        soundClick = activity.getAudio().createSound("click.ogg");
        soundAlarm = activity.getAudio().createSound("connectPlayer.ogg");
        soundFlip = activity.getAudio().createSound("flip.wav");
        soundTick = activity.getAudio().createSound("tick.ogg");
        soundFanfare = activity.getAudio().createSound("fanfare.ogg");
        soundLose = activity.getAudio().createSound("lose.ogg");
        soundPopup = activity.getAudio().createSound("popup.ogg");

        // Music is set up only when createMusic returns an object. Otherwise the field stays null,
        // and reload skips it as well.
        music = activity.getAudio().createMusic("FunTime48.ogg");

        if (music != null) {
            music.setLooping(true);
            // It loops at low volume. Playback starts here only when the saved setting has not
            // disabled music; otherwise the track is created but left idle.
            music.setVolume(0.15f);
            if (!GameActivity.mSaveGame.musicDisabled) music.play();
        }
    }

    /**
     * A null sound is ignored. The sound setting is read on every call, so toggling it in the save
     * data takes effect on the next play without reloading anything.
     */
    static public void playSound(Sound sound) {
        if (sound != null) {
            if (GameActivity.mSaveGame.soundDisabled) return;
            sound.play(1.0f);
        }
    }

    /**
     * Same checks as the single-argument overload, but the caller's volume is passed straight
     * through in place of 1.0.
     */
    static public void playSound(Sound sound, float volume) {
        if (sound != null) {
            if (GameActivity.mSaveGame.soundDisabled) return;
            sound.play(volume);
        }
    }

    /**
     * Creates only the logo texture and its regions, so they exist before load builds the
     * remaining assets.
     */
    static public void preload(FrameworkActivity activity) {
        texLogo = new Texture(activity, "logo.png");

        sprLoadingWhite = new TextureRegion(texLogo, 307.0f, 937.0f, 2.0f, 2.0f);

        sprSUD = new TextureRegion(texLogo, 12.f, 775.f, 286.f, 170.f);
        // Slot 0 is a wide 302 by 72 strip. Slots 1 to 24 come from a 13-column grid of 72 pixel
        // squares on a 78 pixel pitch, so i = 13 (slot 14) wraps to x = 6, y = 84.
        sprAppIcons[0] = new TextureRegion(texLogo, 10.f, 950.f, 302.f, 72.f);
        for (int i = 0; i < 24; i++)
            sprAppIcons[i + 1] = new TextureRegion(texLogo, 6.f + i % 13 * 78, 6.f + i / 13 * 78, 72.f, 72.f);
    }

    /**
     * Each texture is checked for null, so this can be called whether or not preload and load have
     * created it. Textures that already exist are reloaded, and the regions cut from them keep
     * pointing at the same Texture objects.
     */
    static public void reload() {
        if (texBoard != null) texBoard.reload();
        if (texUI != null) texUI.reload();
        if (world != null) world.reload();
        if (texLogo != null) texLogo.reload();
        if (music != null) {
            // Playback resumes only when music was created and the saved setting still allows it,
            // matching the check in load.
            if (!GameActivity.mSaveGame.musicDisabled) music.play();
        }
    }
}
