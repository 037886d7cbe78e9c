package com.weltano.LearnGermanFreeforBeginners;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The four words it is given (palabra1 to palabra4): the first one's picture, and its word to
 * pick among the four.
 */
public class Minijuego1 extends Minijuego2 {

    @Override
    protected String[] pickOptions() {
        word = getArguments().getString("palabra1");
        List<String> chosen = Arrays.asList(word, getArguments().getString("palabra2"),
                getArguments().getString("palabra3"), getArguments().getString("palabra4"));
        Collections.shuffle(chosen);
        return chosen.toArray(new String[0]);
    }
}
