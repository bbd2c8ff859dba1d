package musicplayer.bassbooster.mp3.equalizer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import musicplayer.bassbooster.mp3.equalizer.R;

import unnamed.EqualizerPrefs;

/**
 * Settings opened from the main screen's menu button: the spectrum switch and the player app
 * that the widgets and the notification open.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        CompoundButton visualizerSwitch = findViewById(R.id.switch_visualizer);
        visualizerSwitch.setChecked(EqualizerPrefs.isVisualizer(this));
        visualizerSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> EqualizerPrefs.setVisualizer(this, isChecked));

        findViewById(R.id.row_apps).setOnClickListener(
                view -> startActivity(new Intent(this, AppsActivity.class)));
    }
}
