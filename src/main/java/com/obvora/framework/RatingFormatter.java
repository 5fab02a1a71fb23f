package com.obvora.framework;

/**
 * Ratings are kept in tenths of a point (15000 shows as 1500). Class labels step every 2000:
 * class E from 10000, D 12000, C 14000, B 16000, A 18000, then Expert 20000, National Master
 * 22000 and Senior Master from 24000. Below class E the letters go on, F from 8000, G from 6000
 * and so on.
 */
public class RatingFormatter {
	public static String format(int rating) {
		if (rating >= 24000) return "Senior Master";
		if (rating >= 22000) return "National Master";
		if (rating >= 20000) return "Expert";
		// 18000..19999 gives 9, 'A'; 10000..11999 gives 5, 'E'; -2000..-1 gives -1, 'K'.
		return "Class " + (char) ('J' - Math.floorDiv(rating, 2000));
	}

	/**
	 * K in tenths: 320 below 21000, 240 below 24000, 160 from there on.
	 */
	public static float kFactor(int rating) {
		if (rating < 21000) return 320f;
		if (rating < 24000) return 240f;
		return 160f;
	}

	/**
	 * The Elo expected score of the player rated myRating against oppRating, 0 to 1; a lead of
	 * 4000 (400 points) gives about 0.91.
	 */
	public static float expectedScore(int oppRating, int myRating) {
		return (float) (1.0 / (1.0 + Math.pow(10.0, (oppRating - myRating) / 4000.0)));
	}
}
