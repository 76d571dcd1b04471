/*
 * Lets the user choose one of three player engines: Exo, Ijk or the system MediaPlayer. Each
 * choice highlights exactly one option view and swaps the factory in the shared VideoViewManager
 * config right away. It also stores the choice under the "codec" preference as 0, 1 or 2. onCreate
 * only restores the highlight from that preference and does not set a factory itself.
 */
package org.yy.cast.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.AndroidMediaPlayerFactory;
import com.dueeeke.videoplayer.player.PlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;

import java.lang.reflect.Field;

import org.yy.cast.R;
import org.yy.cast.base.BaseActivity;

import unnamed.PrefsUtil;

public class CodecSettingActivity extends BaseActivity {
    public View exoOption;
    public View ijkOption;
    public View systemOption;

    private void selectExo(View v) {
        exoOption.setSelected(true);
        ijkOption.setSelected(false);
        systemOption.setSelected(false);
        setPlayerFactory(ExoMediaPlayerFactory.create());
        saveCodec(0);
    }

    private void selectIjk(View v) {
        exoOption.setSelected(false);
        ijkOption.setSelected(true);
        systemOption.setSelected(false);
        setPlayerFactory(IjkPlayerFactory.create());
        saveCodec(1);
    }

    private void selectSystem(View v) {
        exoOption.setSelected(false);
        ijkOption.setSelected(false);
        systemOption.setSelected(true);
        setPlayerFactory(AndroidMediaPlayerFactory.create());
        saveCodec(2);
    }

    /**
     * Writes the factory by reflection into the config's field named mPlayerFactory, so every
     * later player that reads this shared config uses it. Any failure, such as that field not
     * existing, is only printed, and the previous factory stays in place.
     */
    public static void setPlayerFactory(PlayerFactory factory) {
        VideoViewConfig config = VideoViewManager.getConfig();
        try {
            Field field = config.getClass().getDeclaredField("mPlayerFactory");
            field.setAccessible(true);
            field.set(config, factory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes are 0 for Exo, 1 for Ijk and 2 for system, matching the switch in onCreate.
     */
    public final void saveCodec(int codec) {
        PrefsUtil.putInt("codec", codec);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_codec);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        exoOption = findViewById(R.id.exo_player);
        ijkOption = findViewById(R.id.ijk_player);
        systemOption = findViewById(R.id.system_player);
        // Clicks go to the whole layout row, while the selected state is shown on the inner option
        // view.
        findViewById(R.id.exo_layout).setOnClickListener(v -> selectExo(v));
        findViewById(R.id.ijk_layout).setOnClickListener(v -> selectIjk(v));
        findViewById(R.id.system_layout).setOnClickListener(v -> selectSystem(v));

        // A missing key reads as 0, and any value other than 1 or 2 also falls to default, so Exo
        // is highlighted in those cases.
        int codec = PrefsUtil.getInt("codec", 0);
        switch (codec) {
            case 1:
                ijkOption.setSelected(true);
                break;

            case 2:
                systemOption.setSelected(true);
                break;

            default:
                exoOption.setSelected(true);
                break;
        }
    }
}
