package com.weltano.LearnGermanFreeforBeginners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Minigame 7's spelling board, but the word is heard, not seen: the picture's place shows the
 * listening icon, and the word plays at the start and on each tap of that icon.
 */
public class Minijuego6 extends WordFillFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		final String word = getArguments().getString("topic") + getArguments().getInt("num_word");
		ImageView picture = rootView.findViewById(R.id.iv_palabra);
		picture.setImageResource(R.drawable.icon_listening);
		picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((Examen_corona) getActivity()).playWordSound(word);
			}
		});
		((Examen_corona) getActivity()).playWordSound(word);
		return rootView;
	}
}
