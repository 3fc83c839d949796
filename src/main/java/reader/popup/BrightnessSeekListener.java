/*
 * Forwards user brightness changes from a seek bar to ReaderMenuPopup as raw progress and as a
 * fraction of the bar's maximum.
 */
package reader.popup;

import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderMenuPopup menu;

    BrightnessSeekListener(ReaderMenuPopup menu) {
        this.menu = menu;
    }

    /**
     * 亮度.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Multiplying by 1.0f forces float division, e.g. progress 128 on max 255 gives about
            // 0.502.
            float s = progress / (seekBar.getMax() * 1.0f);
            menu.dispatchBrightness(progress, s);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
