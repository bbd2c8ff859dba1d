package musicplayer.bassbooster.mp3.equalizer.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import musicplayer.bassbooster.mp3.equalizer.R;

@Deprecated
public class OverlayActivity extends AppCompatActivity {

    /**
     * Back is swallowed, so only the timer closes this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activify_exit);
        
        (new Handler()).postDelayed(this::finishAffinity, 2000);
    }
}
