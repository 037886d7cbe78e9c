package com.weltano.LearnGermanFreeforBeginners;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * The slots the word is spelled into: one per character of the word, each empty, fixed (placed
 * by the game, such as the space) or holding the letter of a letter button.
 */
public class WordBoard {

	private final Context context;
	private Button[] slots;
	/** The letter button whose letter each slot holds, null when empty or fixed. */
	private Button[] sources;
	private int[] letterIndexes;
	private boolean[] fixed;
	private int length;

	public WordBoard(boolean corona, Context context) {
		this.context = context;
	}

	public void setupSlots(String word, Button... slots) {
		this.slots = slots;
		length = word.length();
		sources = new Button[slots.length];
		letterIndexes = new int[slots.length];
		fixed = new boolean[slots.length];
		for (int i = 0; i < slots.length; i++) {
			slots[i].setVisibility(i < length ? View.VISIBLE : View.GONE);
		}
		reset();
	}

	public void placeLetter(char letter, int index) {
		slots[index].setText(String.valueOf(letter));
		fixed[index] = true;
	}

	/**
	 * Puts the letter into the first empty slot and hides its button. Returns that slot, or -1
	 * when every slot is full.
	 */
	public int addLetter(Button letter, int letterIndex) {
		for (int i = 0; i < length; i++) {
			if (!fixed[i] && sources[i] == null) {
				sources[i] = letter;
				letterIndexes[i] = letterIndex;
				slots[i].setText(letter.getText());
				letter.setVisibility(View.INVISIBLE);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Empties a slot and shows its letter button again. Returns that button's index, or -1 for
	 * an empty or fixed slot.
	 */
	public int releaseSlot(int slot) {
		if (sources[slot] == null) {
			return -1;
		}
		sources[slot].setVisibility(View.VISIBLE);
		sources[slot] = null;
		slots[slot].setText("");
		return letterIndexes[slot];
	}

	public int getLastIndex() {
		return length - 1;
	}

	public String getEnteredWord() {
		String word = "";
		for (int i = 0; i < length; i++) {
			word += slots[i].getText();
		}
		return word;
	}

	public void markCorrect() {
		paint(R.color.correcto);
	}

	public void markWrong() {
		paint(R.color.incorrecto);
	}

	public void reset() {
		for (int i = 0; i < slots.length; i++) {
			sources[i] = null;
			fixed[i] = false;
			slots[i].setText("");
		}
		paint(R.color.casilla);
	}

	private void paint(int colorId) {
		int color = context.getResources().getColor(colorId);
		for (int i = 0; i < length; i++) {
			slots[i].setBackgroundColor(color);
		}
	}
}
