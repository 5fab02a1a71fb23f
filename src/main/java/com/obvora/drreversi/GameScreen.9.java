package com.obvora.drreversi;

import android.content.res.Resources;
import android.view.View;
import com.obvora.framework.impl.GLScreen;

/**
 * Game screen that also takes touch events through View.OnTouchListener. The part here holds the
 * table of localized country names, looked up by index.
 */
public class GameScreen extends GLScreen implements View.OnTouchListener {


    /**
     * Country names for indexes 0 to 236. The field is null until setCountryName runs, so any read
     * must come after that call. A slot's position is its only key, so the order of the
     * assignments below must match every place that stores or passes these indexes.
     */
    private String[] g_strCountryName;

    /**
     * Fills all 237 slots from string resources, resolved for the locale of the current
     * configuration at the time of the call. Each call builds a fresh array, so after a locale
     * change the names update only when this runs again. If a lookup throws partway, the field
     * already points to the new array and the remaining slots stay null.
     */
    private void setCountryName() {
        // A null glGame throws here, before the array is replaced, so any names from an earlier
        // call stay in place.
        Resources res = glGame.getResources();
        // This length fixes the valid range at 0..236. Reading a negative index, or 237 or more,
        // throws ArrayIndexOutOfBoundsException. To grow the list, change this size and append at
        // the end, so existing indexes keep their names.
        g_strCountryName = new String[237];
        // Slots without a name of their own reuse the UnitedNations string, as at 0, 1, 10 and 14.
        // Every slot is therefore non-null, but several indexes share one text, so a name cannot
        // be mapped back to a unique index.
        g_strCountryName[0] = res.getString(R.string.UnitedNations);
        g_strCountryName[1] = res.getString(R.string.UnitedNations);
        g_strCountryName[2] = res.getString(R.string.Albania);
        g_strCountryName[3] = res.getString(R.string.Algeria);
        g_strCountryName[4] = res.getString(R.string.AmericanSamoa);
        g_strCountryName[5] = res.getString(R.string.Andorra);
        g_strCountryName[6] = res.getString(R.string.Angola);
        g_strCountryName[7] = res.getString(R.string.Anguilla);
        g_strCountryName[8] = res.getString(R.string.Antarctica);
        g_strCountryName[9] = res.getString(R.string.AntiguaAndBarbuda);
        g_strCountryName[10] = res.getString(R.string.UnitedNations);
        g_strCountryName[11] = res.getString(R.string.Argentina);
        g_strCountryName[12] = res.getString(R.string.Armenia);
        g_strCountryName[13] = res.getString(R.string.Aruba);
        g_strCountryName[14] = res.getString(R.string.UnitedNations);
        g_strCountryName[15] = res.getString(R.string.Australia);
        g_strCountryName[16] = res.getString(R.string.Austria);
        g_strCountryName[17] = res.getString(R.string.Azerbaijan);
        g_strCountryName[18] = res.getString(R.string.Bahamas);
        g_strCountryName[19] = res.getString(R.string.Bahrain);
        g_strCountryName[20] = res.getString(R.string.Bangladesh);
        g_strCountryName[21] = res.getString(R.string.Barbados);
        g_strCountryName[22] = res.getString(R.string.Belarus);
        g_strCountryName[23] = res.getString(R.string.Belgium);
        g_strCountryName[24] = res.getString(R.string.Belize);
        g_strCountryName[25] = res.getString(R.string.Benin);
        g_strCountryName[26] = res.getString(R.string.Bermuda);
        g_strCountryName[27] = res.getString(R.string.Bhutan);
        g_strCountryName[28] = res.getString(R.string.Bolivia);
        g_strCountryName[29] = res.getString(R.string.BosniaAndHerzegovina);
        g_strCountryName[30] = res.getString(R.string.Botswana);
        g_strCountryName[31] = res.getString(R.string.Brazil);
        g_strCountryName[32] = res.getString(R.string.Brunei);
        g_strCountryName[33] = res.getString(R.string.Bulgaria);
        g_strCountryName[34] = res.getString(R.string.BurkinaFaso);
        g_strCountryName[35] = res.getString(R.string.Burundi);
        g_strCountryName[36] = res.getString(R.string.Cambodia);
        g_strCountryName[37] = res.getString(R.string.Cameroon);
        g_strCountryName[38] = res.getString(R.string.Canada);
        g_strCountryName[39] = res.getString(R.string.CapeVerde);
        g_strCountryName[40] = res.getString(R.string.UnitedNations);
        g_strCountryName[41] = res.getString(R.string.CaymanIslands);
        g_strCountryName[42] = res.getString(R.string.CentralAfricanRepublic);
        g_strCountryName[43] = res.getString(R.string.Chad);
        g_strCountryName[44] = res.getString(R.string.Chile);
        g_strCountryName[45] = res.getString(R.string.China);
        g_strCountryName[46] = res.getString(R.string.UnitedNations);
        g_strCountryName[47] = res.getString(R.string.Colombia);
        g_strCountryName[48] = res.getString(R.string.UnitedNations);
        g_strCountryName[49] = res.getString(R.string.Comoros);
        g_strCountryName[50] = res.getString(R.string.Congo);
        g_strCountryName[51] = res.getString(R.string.DRCongo);
        g_strCountryName[52] = res.getString(R.string.CookIslands);
        g_strCountryName[53] = res.getString(R.string.CostaRica);
        g_strCountryName[54] = res.getString(R.string.CoteDlvoire);
        g_strCountryName[55] = res.getString(R.string.Croatia);
        g_strCountryName[56] = res.getString(R.string.Cuba);
        g_strCountryName[57] = res.getString(R.string.Cyprus);
        g_strCountryName[58] = res.getString(R.string.CzechRepublic);
        g_strCountryName[59] = res.getString(R.string.Denmark);
        g_strCountryName[60] = res.getString(R.string.Djibouti);
        g_strCountryName[61] = res.getString(R.string.Dominica);
        g_strCountryName[62] = res.getString(R.string.DominicanRepublic);
        g_strCountryName[63] = res.getString(R.string.UnitedNations);
        g_strCountryName[64] = res.getString(R.string.Ecuador);
        g_strCountryName[65] = res.getString(R.string.Egypt);
        g_strCountryName[66] = res.getString(R.string.ElSalvador);
        g_strCountryName[67] = res.getString(R.string.UnitedNations);
        g_strCountryName[68] = res.getString(R.string.EquatorialGuinea);
        g_strCountryName[69] = res.getString(R.string.Eritrea);
        g_strCountryName[70] = res.getString(R.string.Estonia);
        g_strCountryName[71] = res.getString(R.string.Ethiopia);
        g_strCountryName[72] = res.getString(R.string.EuropeanUnion);
        g_strCountryName[73] = res.getString(R.string.FaroeIslands);
        g_strCountryName[74] = res.getString(R.string.Fiji);
        g_strCountryName[75] = res.getString(R.string.Finland);
        g_strCountryName[76] = res.getString(R.string.France);
        g_strCountryName[77] = res.getString(R.string.Gabon);
        g_strCountryName[78] = res.getString(R.string.Gambia);
        g_strCountryName[79] = res.getString(R.string.Georgia);
        g_strCountryName[80] = res.getString(R.string.Germany);
        g_strCountryName[81] = res.getString(R.string.Ghana);
        g_strCountryName[82] = res.getString(R.string.Gibraltar);
        g_strCountryName[83] = res.getString(R.string.Greece);
        g_strCountryName[84] = res.getString(R.string.Grenada);
        g_strCountryName[85] = res.getString(R.string.Guam);
        g_strCountryName[86] = res.getString(R.string.Guatemala);
        g_strCountryName[87] = res.getString(R.string.Guinea);
        g_strCountryName[88] = res.getString(R.string.GuineaBissau);
        g_strCountryName[89] = res.getString(R.string.Guyana);
        g_strCountryName[90] = res.getString(R.string.Haiti);
        g_strCountryName[91] = res.getString(R.string.Honduras);
        g_strCountryName[92] = res.getString(R.string.HongKong);
        g_strCountryName[93] = res.getString(R.string.Hungary);
        g_strCountryName[94] = res.getString(R.string.Iceland);
        g_strCountryName[95] = res.getString(R.string.India);
        g_strCountryName[96] = res.getString(R.string.Indonesia);
        g_strCountryName[97] = res.getString(R.string.Iran);
        g_strCountryName[98] = res.getString(R.string.Iraq);
        g_strCountryName[99] = res.getString(R.string.Ireland);
        g_strCountryName[100] = res.getString(R.string.UnitedNations);
        g_strCountryName[101] = res.getString(R.string.Israel);
        g_strCountryName[102] = res.getString(R.string.Italy);

        g_strCountryName[103] = res.getString(R.string.Jamaica);
        g_strCountryName[104] = res.getString(R.string.Japan);
        g_strCountryName[105] = res.getString(R.string.Jersey);
        g_strCountryName[106] = res.getString(R.string.Jordan);
        g_strCountryName[107] = res.getString(R.string.Kazakhstan);
        g_strCountryName[108] = res.getString(R.string.Kenya);
        g_strCountryName[109] = res.getString(R.string.Kiribati);
        g_strCountryName[110] = res.getString(R.string.Kuwait);
        g_strCountryName[111] = res.getString(R.string.Kyrgyzstan);
        g_strCountryName[112] = res.getString(R.string.Laos);
        g_strCountryName[113] = res.getString(R.string.Latvia);
        g_strCountryName[114] = res.getString(R.string.Lebanon);
        g_strCountryName[115] = res.getString(R.string.Lesotho);
        g_strCountryName[116] = res.getString(R.string.Liberia);
        g_strCountryName[117] = res.getString(R.string.Libya);
        g_strCountryName[118] = res.getString(R.string.Liechtenstein);
        g_strCountryName[119] = res.getString(R.string.Lithuania);
        g_strCountryName[120] = res.getString(R.string.Luxembourg);
        g_strCountryName[121] = res.getString(R.string.Macau);
        g_strCountryName[122] = res.getString(R.string.Macedonia);
        g_strCountryName[123] = res.getString(R.string.Madagascar);
        g_strCountryName[124] = res.getString(R.string.Malawi);
        g_strCountryName[125] = res.getString(R.string.Malaysia);
        g_strCountryName[126] = res.getString(R.string.Maldives);
        g_strCountryName[127] = res.getString(R.string.Mali);
        g_strCountryName[128] = res.getString(R.string.Malta);
        g_strCountryName[129] = res.getString(R.string.MarshallIslands);
        g_strCountryName[130] = res.getString(R.string.Mauritania);
        g_strCountryName[131] = res.getString(R.string.Mauritius);
        g_strCountryName[132] = res.getString(R.string.Mexico);
        g_strCountryName[133] = res.getString(R.string.Micronesia);
        g_strCountryName[134] = res.getString(R.string.Moldova);
        g_strCountryName[135] = res.getString(R.string.Monaco);
        g_strCountryName[136] = res.getString(R.string.Mongolia);
        g_strCountryName[137] = res.getString(R.string.Montenegro);
        g_strCountryName[138] = res.getString(R.string.Montserrat);
        g_strCountryName[139] = res.getString(R.string.Morocco);
        g_strCountryName[140] = res.getString(R.string.Mozambique);
        g_strCountryName[141] = res.getString(R.string.Myanmar);
        g_strCountryName[142] = res.getString(R.string.Namibia);
        g_strCountryName[143] = res.getString(R.string.UnitedNations);
        g_strCountryName[144] = res.getString(R.string.Nauru);
        g_strCountryName[145] = res.getString(R.string.Nepal);
        g_strCountryName[146] = res.getString(R.string.UnitedNations);
        g_strCountryName[147] = res.getString(R.string.Netherlands);
        g_strCountryName[148] = res.getString(R.string.NewZealand);
        g_strCountryName[149] = res.getString(R.string.Nicaragua);
        g_strCountryName[150] = res.getString(R.string.Niger);
        g_strCountryName[151] = res.getString(R.string.Nigeria);
        g_strCountryName[152] = res.getString(R.string.NorthKorea);
        g_strCountryName[153] = res.getString(R.string.UnitedNations);
        g_strCountryName[154] = res.getString(R.string.UnitedNations);
        g_strCountryName[155] = res.getString(R.string.Norway);
        g_strCountryName[156] = res.getString(R.string.UnitedNations);
        g_strCountryName[157] = res.getString(R.string.Oman);
        g_strCountryName[158] = res.getString(R.string.UnitedNations);
        g_strCountryName[159] = res.getString(R.string.Pakistan);
        g_strCountryName[160] = res.getString(R.string.Palau);
        g_strCountryName[161] = res.getString(R.string.Palestine);
        g_strCountryName[162] = res.getString(R.string.Panama);
        g_strCountryName[163] = res.getString(R.string.PapuaNewGuinea);
        g_strCountryName[164] = res.getString(R.string.Paraguay);
        g_strCountryName[165] = res.getString(R.string.Peru);
        g_strCountryName[166] = res.getString(R.string.Philippines);
        g_strCountryName[167] = res.getString(R.string.Poland);
        g_strCountryName[168] = res.getString(R.string.Portugal);
        g_strCountryName[169] = res.getString(R.string.PuertoRico);
        g_strCountryName[170] = res.getString(R.string.Qatar);
        g_strCountryName[171] = res.getString(R.string.UnitedNations);
        g_strCountryName[172] = res.getString(R.string.Romania);
        g_strCountryName[173] = res.getString(R.string.Russia);
        g_strCountryName[174] = res.getString(R.string.Rwanda);
        g_strCountryName[175] = res.getString(R.string.SaintLucia);
        g_strCountryName[176] = res.getString(R.string.Samoa);
        g_strCountryName[177] = res.getString(R.string.SanMarino);
        g_strCountryName[178] = res.getString(R.string.SaoTomeAndPrincipe);
        g_strCountryName[179] = res.getString(R.string.SaudiArabia);
        g_strCountryName[180] = res.getString(R.string.UnitedNations);
        g_strCountryName[181] = res.getString(R.string.Senegal);
        g_strCountryName[182] = res.getString(R.string.Serbia);
        g_strCountryName[183] = res.getString(R.string.Seychelles);
        g_strCountryName[184] = res.getString(R.string.SierraLeone);
        g_strCountryName[185] = res.getString(R.string.Singapore);
        g_strCountryName[186] = res.getString(R.string.Slovakia);
        g_strCountryName[187] = res.getString(R.string.Slovenia);
        g_strCountryName[188] = res.getString(R.string.SolomonIslands);
        g_strCountryName[189] = res.getString(R.string.UnitedNations);
        g_strCountryName[190] = res.getString(R.string.Somalia);
        g_strCountryName[191] = res.getString(R.string.SouthAfrica);
        // The Korea resource fills 192, between SouthAfrica and Spain, while NorthKorea has its
        // own slot at 152.
        g_strCountryName[192] = res.getString(R.string.Korea);
        g_strCountryName[193] = res.getString(R.string.Spain);
        g_strCountryName[194] = res.getString(R.string.SriLanka);
        // SaintKittsAndNevis and SaintVincentAndTheGrenadines follow SriLanka instead of sitting
        // near SaintLucia at 175. The order is by index, not by name, so moving them would change
        // what 195 and 196 show.
        g_strCountryName[195] = res.getString(R.string.SaintKittsAndNevis);
        g_strCountryName[196] = res.getString(R.string.SaintVincentAndTheGrenadines);

        g_strCountryName[197] = res.getString(R.string.Sudan);
        g_strCountryName[198] = res.getString(R.string.Suriname);
        g_strCountryName[199] = res.getString(R.string.Swaziland);
        g_strCountryName[200] = res.getString(R.string.Sweden);
        g_strCountryName[201] = res.getString(R.string.Switzerland);
        g_strCountryName[202] = res.getString(R.string.Syria);
        // FrenchPolynesia sits between Syria and Taiwan. Moving it to its alphabetical place would
        // shift the name shown for every index from there on.
        g_strCountryName[203] = res.getString(R.string.FrenchPolynesia);
        g_strCountryName[204] = res.getString(R.string.Taiwan);
        g_strCountryName[205] = res.getString(R.string.Tajikistan);
        g_strCountryName[206] = res.getString(R.string.Tanzania);
        g_strCountryName[207] = res.getString(R.string.Thailand);
        g_strCountryName[208] = res.getString(R.string.TimorLeste);
        g_strCountryName[209] = res.getString(R.string.Togo);
        g_strCountryName[210] = res.getString(R.string.Tonga);
        g_strCountryName[211] = res.getString(R.string.TrinidadAndTobago);
        g_strCountryName[212] = res.getString(R.string.Tunisia);
        g_strCountryName[213] = res.getString(R.string.Turkey);
        g_strCountryName[214] = res.getString(R.string.Turkmenistan);
        g_strCountryName[215] = res.getString(R.string.TurksAndCaicosIslands);
        g_strCountryName[216] = res.getString(R.string.Tuvalu);
        g_strCountryName[217] = res.getString(R.string.Uganda);
        g_strCountryName[218] = res.getString(R.string.Ukraine);
        g_strCountryName[219] = res.getString(R.string.UnitedArabEmirates);
        g_strCountryName[220] = res.getString(R.string.UnitedKingdom);
        g_strCountryName[221] = res.getString(R.string.UnitedNations);
        g_strCountryName[222] = res.getString(R.string.UnitedStates);
        g_strCountryName[223] = res.getString(R.string.Uruguay);
        g_strCountryName[224] = res.getString(R.string.Uzbekistan);
        g_strCountryName[225] = res.getString(R.string.Vanuatu);
        g_strCountryName[226] = res.getString(R.string.VaticanCityState);
        g_strCountryName[227] = res.getString(R.string.Venezuela);
        g_strCountryName[228] = res.getString(R.string.VietNam);
        g_strCountryName[229] = res.getString(R.string.VirginIslands);
        g_strCountryName[230] = res.getString(R.string.VirginIslandsUS);
        // Greenland follows the Virgin Islands entries and must stay at 231 for the same reason.
        g_strCountryName[231] = res.getString(R.string.Greenland);
        g_strCountryName[232] = res.getString(R.string.WesternSahara);
        g_strCountryName[233] = res.getString(R.string.Yemen);
        g_strCountryName[234] = res.getString(R.string.Zambia);
        g_strCountryName[235] = res.getString(R.string.Zimbabwe);
        // Afghanistan takes the last index rather than an early one; index 0 already holds
        // UnitedNations. New entries go after this line so that no existing index changes meaning.
        g_strCountryName[236] = res.getString(R.string.Afghanistan);
    }
}
