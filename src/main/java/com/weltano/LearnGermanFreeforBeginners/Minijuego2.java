package com.weltano.LearnGermanFreeforBeginners;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Vocabulary minigame: the word's picture, and its word to pick among four. The other choice
 * minigames (1, 3, 4 and 5) extend it and change only what is shown.
 */
public class Minijuego2 extends Fragment {

    ExamenListener listener;
    /** The asked word and the four options, as resource names such as animales3. */
    String word;
    String[] options;
    Button[] optionButtons;
    protected String topic;
    protected ImageView wordImage;
    protected ImageView playButton;
    protected TextView wordText;
    private boolean answered = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.minijuego2, container, false);
        topic = getArguments().getString("topic");
        wordImage = rootView.findViewById(R.id.iv_palabra);
        wordText = rootView.findViewById(R.id.tv_palabra);
        playButton = rootView.findViewById(R.id.iv_play);
        optionButtons = new Button[]{rootView.findViewById(R.id.button_opcion_1),
                rootView.findViewById(R.id.button_opcion_2),
                rootView.findViewById(R.id.button_opcion_3),
                rootView.findViewById(R.id.button_opcion_4)};
        options = pickOptions();

        int color = getResources().getColor(resource(getArguments().getString("mundo_color"), "color"));
        for (int i = 0; i < optionButtons.length; i++) {
            final int option = i;
            optionButtons[i].setBackgroundColor(color);
            optionButtons[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    choose(option);
                }
            });
        }
        showQuestion();
        return rootView;
    }

    /**
     * The asked word num_word and three other words of its topic, in random order.
     */
    protected String[] pickOptions() {
        int numWord = getArguments().getInt("num_word");
        word = topic + numWord;
        ArrayList<Integer> others = new ArrayList<>();
        for (int i = 1; i <= getArguments().getInt("num_palabras_topic"); i++) {
            if (i != numWord) others.add(i);
        }
        Collections.shuffle(others);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(word);
        for (int i = 0; i < 3; i++) {
            chosen.add(topic + others.get(i));
        }
        Collections.shuffle(chosen);
        return chosen.toArray(new String[0]);
    }

    protected void showQuestion() {
        wordImage.setImageResource(resource(word, "drawable"));
        showWordOptions();
    }

    protected void showWordOptions() {
        for (int i = 0; i < optionButtons.length; i++) {
            optionButtons[i].setText(resource(options[i], "string"));
        }
    }

    protected void showPictureOptions() {
        for (int i = 0; i < optionButtons.length; i++) {
            optionButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, resource(options[i], "drawable"), 0, 0);
        }
    }

    /**
     * The word is heard, not seen: it plays now and again on each tap of the play control.
     */
    protected void showListening() {
        wordImage.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((Examen_corona) getActivity()).playWordSound(word);
            }
        });
        ((Examen_corona) getActivity()).playWordSound(word);
    }

    protected int resource(String name, String type) {
        return getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    /**
     * Only the first tap counts. The right option turns green either way, a wrong one red.
     */
    private void choose(int option) {
        if (answered) return;
        answered = true;
        int right = Arrays.asList(options).indexOf(word);
        optionButtons[right].setBackgroundColor(getResources().getColor(R.color.correcto));
        if (option == right) {
            ((Examen_corona) getActivity()).playWordSound(word);
            // The pause leaves the green option and the sound before the next round.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    listener.onAnswer(true, 1);
                }
            }, 1000);
        } else {
            optionButtons[option].setBackgroundColor(getResources().getColor(R.color.incorrecto));
            listener.onWrongAnswer(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ExamenListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ExamenListener");
        }
    }
}
