/*
 * Plays an order alert sound from a URL and vibrates the phone in step with it, holding one static
 * MediaPlayer and one Vibrator for the whole process. startNoticeService stops any alert already
 * playing before it starts a new one. closePlayNotice stops both and clears the stored order
 * detail. The configured notice count sets how many times the sound repeats and how many vibration
 * groups run.
 */
package cn.calsaza.uikit.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.Logger;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.OrderMusic;

import java.io.IOException;

public class PushNoticeHelper {
    public static final String TAG = "PushNoticeHelper";
    private static MediaPlayer mediaPlayer;
    private static Vibrator vibrator;
    private static int playerLoopCount;
    private static int noticeCount;

    // 关闭提示
    public static void closePlayNotice(Context context){
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(false);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        playerLoopCount = 0;
        // Clears the order detail that CheckNewOrderService saved on its last poll.
        AccountUtils.clearOrderDetail(context);
    }

    // 启动提示
    public static void startNoticeService(Context context, String orderMusic, String noticeUrl) {
        if (mediaPlayer != null){
            mediaPlayer.setLooping(false);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (vibrator != null){
            vibrator.cancel();
            vibrator = null;
        }
        noticeCount = AppInfoUtils.getAppConfigs(context).getCourierNoticeCount();
        playerLoopCount = 0;

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(noticeUrl);
            // prepare is synchronous, so the calling thread blocks while the URL loads.
            mediaPlayer.prepare();
            final int duration = mediaPlayer.getDuration();

            // These three keys play once; any other key, including an empty one, replays through
            // the completion listener. Example with noticeCount 3: the first two completions
            // restart the player and the third stops it, giving three plays in all. A count of 0
            // or 1 gives a single play.
            if (OrderMusic.PEI_SONG_ORDER_CANCEL.equals(orderMusic)
                    || OrderMusic.READY_MEAL.equals(orderMusic)
                    || OrderMusic.DELIVERY_TIME_OUT.equals(orderMusic)) {
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
            } else {
                mediaPlayer.setLooping(false);

                mediaPlayer.setOnCompletionListener(player -> {
                    // 播放完成（音效提示结束）
                    playerLoopCount++;
                    Logger.i(TAG + " playerLoopCount=" + playerLoopCount);
                    if (playerLoopCount < noticeCount) {
                        mediaPlayer.start();
                    } else {
                        playerLoopCount = 0;
                        mediaPlayer.stop();
                    }
                });
                mediaPlayer.start();
            }


            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Example: a 3500 ms sound vibrates for 2500 ms per group. An 800 ms sound, or a
            // duration of -1, gives 2000 ms.
            int vibratorDuration = duration < 1000 ? 2000 : (duration - 1000);

            // 静止1秒与振动交替，共 noticeCount 组
            long[] pattern = new long[noticeCount * 2];
            // Even indexes are pauses and odd indexes are vibrations; index 0 is the delay before
            // the first vibration. noticeCount 2 with a 3500 ms sound gives [1000, 2500, 1000,
            // 2500], and noticeCount 0 gives an empty pattern.
            for (int i = 0;i<noticeCount * 2; i++)
                if (i == 0)
                    pattern[0] = 1000;
                else if (i % 2 == 0)
                    pattern[i] = 1000;
                else
                    pattern[i] = vibratorDuration;

            // 不重复
            vibrator.vibrate(pattern, -1);
        } catch (IOException e) {
            // Only IOException is caught. On failure no vibration starts, and mediaPlayer keeps
            // the unprepared player until the next start or close.
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 for any key not listed, including an empty or null key.
     */
    private static int musicResource(String orderMusic) {
        int musicId = -1;
        if (OrderMusic.NEW_FEN_PEI_ORDER.equals(orderMusic))        // 新配送订单的提示音频名称
            musicId = R.raw.newfenpeiorder;
        else if (OrderMusic.NEW_FEN_PEI_ORDER_SHOP.equals(orderMusic))
            musicId = R.raw.newfenpeiordershop;
        else if (OrderMusic.PAO_TUI_DAI_QIANG.equals(orderMusic))
            musicId = R.raw.paotuidaiqiang;
        else if (OrderMusic.PEI_SONG_ORDER_CANCEL.equals(orderMusic))                    // 配送订单取消音效
            musicId = R.raw.peisongordercancel;

        return musicId;
    }


}
