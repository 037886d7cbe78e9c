package com.weltano.LearnGermanFreeforBeginners;

/**
 * Listening: the word is heard, and its picture is picked among four.
 */
public class Minijuego3 extends Minijuego2 {

    @Override
    protected void showQuestion() {
        showListening();
        showPictureOptions();
    }
}
