package com.obvora.framework;

import java.util.Locale;

/**
 * Maps an ISO 3166 alpha-2 code to the country index used for flags and country names (the
 * order of GameScreen.setCountryName). Slots that hold no single country are "--".
 */
public class CountryTable {
	private static final String CODES =
			"----aldzasadaoaiaqag--aramaw--auatazbsbh" + // 0
			"bdbbbybebzbjbmbtbobabwbrbnbgbfbikhcmcacv" + // 20
			"--kycftdclcn--co--kmcgcdckcrcihrcucyczdk" + // 40
			"djdmdo--ecegsv--gqereeeteufofjfifrgagmge" + // 60
			"deghgigrgdgugtgngwgyhthnhkhuisinidiriqie" + // 80
			"--ilitjmjpjejokzkekikwkglalvlblslrlylilt" + // 100
			"lumomkmgmwmymvmlmtmhmrmumxfmmdmcmnmemsma" + // 120
			"mzmmna--nrnp--nlnzninengkp----no--om--pk" + // 140
			"pwpspapgpypephplptprqa--rorurwlcwssmstsa" + // 160
			"--snrsscslsgsksisb--sozakreslkknvcsdsrsz" + // 180
			"sechsypftwtjtzthtltgtotttntrtmtctvuguaae" + // 200
			"gb--usuyuzvuvavevnvgviglehyezmzwaf";        // 220

	/**
	 * Case-insensitive; "us" gives 222, "kr" 192. An unknown, null or empty code gives 0.
	 */
	public static int getCountryIndex(String iso2) {
		if (iso2 == null || iso2.length() != 2) return 0;
		String code = iso2.toLowerCase(Locale.US);
		for (int i = 0; i < CODES.length(); i += 2)
			if (CODES.startsWith(code, i)) return i / 2;
		return 0;
	}
}
