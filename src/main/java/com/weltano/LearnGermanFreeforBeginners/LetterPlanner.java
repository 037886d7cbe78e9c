package com.weltano.LearnGermanFreeforBeginners;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Puts a word's letters, with other letters to make ten, on the ten letter buttons.
 */
public class LetterPlanner {

	private final Context context;
	private final String worldColor;
	private final Random random = new Random();

	public LetterPlanner(boolean corona, Context context, String worldColor) {
		this.context = context;
		this.worldColor = worldColor;
	}

	/**
	 * Returns the letters in button order. The buttons get the word's first ten letters, with
	 * letters the word lacks added up to ten, shuffled; any letters from index 10 on stay in word
	 * order and are left to the caller.
	 */
	public char[] assignLetters(String letters, Button... buttons) {
		ArrayList<Character> chars = new ArrayList<>();
		for (char c : letters.toCharArray()) {
			chars.add(c);
		}
		String lower = letters.toLowerCase();
		while (chars.size() < buttons.length) {
			char c = (char) ('a' + random.nextInt(26));
			if (lower.indexOf(c) == -1 && !chars.contains(c)) {
				chars.add(c);
			}
		}
		Collections.shuffle(chars.subList(0, buttons.length));

		int color = context.getResources().getColor(context.getResources()
				.getIdentifier(worldColor, "color", context.getPackageName()));
		char[] result = new char[chars.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = chars.get(i);
			if (i < buttons.length) {
				buttons[i].setText(String.valueOf(result[i]));
				buttons[i].setBackgroundColor(color);
				buttons[i].setVisibility(View.VISIBLE);
				buttons[i].setEnabled(true);
			}
		}
		return result;
	}
}
