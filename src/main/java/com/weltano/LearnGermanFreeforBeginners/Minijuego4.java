package com.weltano.LearnGermanFreeforBeginners;

/**
 * Listening: the word is heard, and it is picked among four words.
 */
public class Minijuego4 extends Minijuego2 {

    @Override
    protected void showQuestion() {
        showListening();
        showWordOptions();
    }
}
