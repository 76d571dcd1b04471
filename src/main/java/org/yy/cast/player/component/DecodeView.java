/*
 * A decoder picker panel for the player: it opens when controller event 3 arrives, marks the saved
 * decoder choice, and on a tap either rebuilds playback with the chosen player factory or hands
 * the URL to an external app. Each factory choice releases the current player, installs the new
 * factory on the wrapper, restarts playback, passes the factory to CodecSettingActivity and saves
 * its index under the "codec" preference, which initSpeedView reads back the next time the panel
 * opens. Any option tap, a tap on the panel background, or playback completion (state 5) hides the
 * panel. attach must run before any option is tapped, since every option uses the wrapper.
 */
package org.yy.cast.player.component;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.AndroidMediaPlayerFactory;

import org.yy.cast.R;
import org.yy.cast.player.CodecSettingActivity;

import unnamed.PrefsUtil;

public class DecodeView extends FrameLayout implements IControlComponent, View.OnClickListener {
    /**
     * Set by attach and used by every option in onClick.
     */
    private ControlWrapper mControlWrapper;

    private View decodeExo, decodeIJK, decodeSys, decodeOut;

    public DecodeView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.player_decode_view, this, true);

        decodeExo = findViewById(R.id.decodeExo);
        decodeIJK = findViewById(R.id.decodeIJK);
        decodeSys = findViewById(R.id.decodeSys);
        decodeOut = findViewById(R.id.decodeOut);

        decodeExo.setOnClickListener(this);
        decodeIJK.setOnClickListener(this);
        decodeSys.setOnClickListener(this);
        decodeOut.setOnClickListener(this);
        setClickable(true);
        // The root is clickable and hides itself on tap, so touching outside the options closes
        // the panel without changing the decoder.
        setOnClickListener(v -> {
            setVisibility(GONE);
        });
    }

    public DecodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Same setup as the single-argument constructor, for XML inflation with attributes.
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.player_decode_view, this, true);

        decodeExo = findViewById(R.id.decodeExo);
        decodeIJK = findViewById(R.id.decodeIJK);
        decodeSys = findViewById(R.id.decodeSys);
        decodeOut = findViewById(R.id.decodeOut);

        decodeExo.setOnClickListener(this);
        decodeIJK.setOnClickListener(this);
        decodeSys.setOnClickListener(this);
        decodeOut.setOnClickListener(this);
        setClickable(true);
        setOnClickListener(v -> {
            setVisibility(GONE);
        });
    }

    public DecodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Same setup again, for XML inflation with a default style attribute.
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.player_decode_view, this, true);

        decodeExo = findViewById(R.id.decodeExo);
        decodeIJK = findViewById(R.id.decodeIJK);
        decodeSys = findViewById(R.id.decodeSys);
        decodeOut = findViewById(R.id.decodeOut);

        decodeExo.setOnClickListener(this);
        decodeIJK.setOnClickListener(this);
        decodeSys.setOnClickListener(this);
        decodeOut.setOnClickListener(this);
        setClickable(true);
        setOnClickListener(v -> {
            setVisibility(GONE);
        });
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Only completion hides the panel; other play states leave it as it is.
        switch (playState) {
            case 5: // playback completed
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void onControllerEvent(int code, Object extra) {
        switch (code) {
            case 3: // decode selection requested
                // The selection marks are refreshed from the preference each time the panel opens,
                // so they reflect choices made from this panel or elsewhere.
                initSpeedView();
                setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.decodeExo:
                // The current player is released before the factory is swapped, and start comes
                // after, so the next player is built from the new factory.
                mControlWrapper.release();
                ExoMediaPlayerFactory factory = ExoMediaPlayerFactory.create();
                mControlWrapper.setPlayerFactory(factory);
                mControlWrapper.start();
                // The chosen factory is also handed to CodecSettingActivity, and index 0 is saved
                // so the next opening marks this option.
                CodecSettingActivity.setPlayerFactory(factory);
                PrefsUtil.putInt("codec", 0);
                break;

            case R.id.decodeIJK:
                mControlWrapper.release();
                IjkPlayerFactory factory2 = IjkPlayerFactory.create();
                mControlWrapper.setPlayerFactory(factory2);
                mControlWrapper.start();
                CodecSettingActivity.setPlayerFactory(factory2);
                // Same sequence as above for index 1.
                PrefsUtil.putInt("codec", 1);
                break;

            case R.id.decodeSys:
                mControlWrapper.release();
                AndroidMediaPlayerFactory factory3 = AndroidMediaPlayerFactory.create();
                mControlWrapper.setPlayerFactory(factory3);
                mControlWrapper.start();
                CodecSettingActivity.setPlayerFactory(factory3);
                // Same sequence as above for index 2.
                PrefsUtil.putInt("codec", 2);
                break;

            case R.id.decodeOut:
                // Opens the current URL in another app as video; the player and the saved codec
                // preference are left unchanged.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(mControlWrapper.getUrl()), "video/*");
                // Required when starting an activity from a context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open the link; the panel simply closes.
                }
                break;
        }
        // Runs after every branch, so the panel closes whichever option was tapped.
        setVisibility(GONE);
    }

    private void initSpeedView() {
        // Reads the saved choice with 0 as the default when nothing is stored.
        int codec = PrefsUtil.getInt("codec", 0);

        switch(codec) {
            // The default branch covers 0 and any unknown value, so Exo is marked unless the saved
            // value is 1 or 2; the external option is never marked.
            default:
                decodeIJK.setSelected(false);
                decodeSys.setSelected(false);
                decodeExo.setSelected(true);
                break;

            case 1:
                decodeIJK.setSelected(true);
                decodeSys.setSelected(false);
                decodeExo.setSelected(false);
                break;

            case 2:
                decodeIJK.setSelected(false);
                decodeSys.setSelected(true);
                decodeExo.setSelected(false);
                break;
        }
    }
}
