package com.weltano.LearnGermanFreeforBeginners;

/**
 * How a minigame fragment reports to the exam screen that hosts it.
 */
public interface ExamenListener {

    void onAnswer(boolean correctAnswer, int extraScore);

    void onWrongAnswer(boolean correctAnswer);

    void onNextWord();

    void onSkip();
}
