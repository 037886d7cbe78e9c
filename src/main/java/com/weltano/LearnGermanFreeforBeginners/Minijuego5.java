package com.weltano.LearnGermanFreeforBeginners;

import android.view.View;

/**
 * Vocabulary: the word is shown, and its picture is picked among four.
 */
public class Minijuego5 extends Minijuego2 {

    @Override
    protected void showQuestion() {
        wordImage.setVisibility(View.GONE);
        wordText.setText(resource(word, "string"));
        wordText.setVisibility(View.VISIBLE);
        showPictureOptions();
    }
}
