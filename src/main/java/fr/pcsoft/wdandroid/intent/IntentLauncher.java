/*
 * Builds and starts Android intents for two jobs: sending the values held in the static fields of
 * WDAPIEmail to an app that can take them, and opening a file path or URI in another app. Every
 * string the class needs, from intent actions and extra keys to the name-to-type table, comes from
 * the static array strings, which the static initializer fills through stringToChars and xorDecode
 * before any method can run. sendEmail picks a send action that some installed activity resolves,
 * copies address lists, subject, body and attachments into extras, then starts the activity.
 * openFileOrUri splits off the scheme, maps local files to a shared URI typed by getMimeType, and
 * shows a chooser dialog when the type is unknown. Both methods read DialogWaiter.toggled once at
 * entry and branch on that snapshot.
 */
package fr.pcsoft.wdandroid.intent;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.conversion.FileUtils;
import fr.pcsoft.wdjava.api.WDCOM.WDAPIEmail;
import fr.pcsoft.wdjava.framework.WDObjet;
import fr.pcsoft.wdjava.framework.exception.ApplicationException;
import fr.pcsoft.wdjava.framework.exception.ResourceException;
import fr.pcsoft.wdjava.framework.ihm.activite.ActivityHolder;
import fr.pcsoft.wdjava.framework.ressource.message.WDMSG;

import java.io.File;
import java.util.ArrayList;

/**
 * All members are static, so callers use the class directly without an instance.
 */
public class IntentLauncher {
    private static final int ACTION_NONE = 0;
    private static final int ACTION_VIEW = 1;
    private static final int ACTION_EDIT = 2;
    private static final int ACTION_SHARE = 3;
    /**
     * Compared case-insensitively with the scheme taken from the argument of openFileOrUri, and
     * also used as that scheme when the argument contains no colon, so a bare path is handled as a
     * local file.
     */
    private static final String fileScheme;
    /**
     * Set as the intent type in sendEmail before any action is chosen, so both the
     * multiple-attachment action and the fallback action are resolved against this type.
     */
    private static final String emailMimeType;
    /**
     * Tried only when more than one attachment is declared; if no installed activity resolves it,
     * sendEmail falls back to the single-item action.
     */
    private static final String sendMultipleAction;
    /**
     * Filled once by the static initializer and then only read by index; sendEmail uses entries
     * 345 to 352, openFileOrUri uses 0 to 7, and getMimeType uses the rest as its name and type
     * table.
     */
    private static String[] strings;

    static {
        // Sized 353 so that index 352, the highest one read anywhere in the class, fits.
        String[] decoded = new String[353];
        // Each literal goes through stringToChars, which returns a fresh array from toCharArray,
        // so xorDecode can change the characters in place without touching the string literal
        // itself.
        fileScheme = xorDecode(stringToChars(""));
        emailMimeType = xorDecode(stringToChars(""));
        sendMultipleAction = xorDecode(stringToChars(""));
        decoded[0] = xorDecode(stringToChars(""));
        decoded[1] = xorDecode(stringToChars(""));
        decoded[2] = xorDecode(stringToChars(""));
        decoded[3] = xorDecode(stringToChars(""));
        decoded[4] = xorDecode(stringToChars(""));
        decoded[5] = xorDecode(stringToChars(""));
        decoded[6] = xorDecode(stringToChars(""));
        decoded[7] = xorDecode(stringToChars(""));
        decoded[8] = xorDecode(stringToChars(""));
        decoded[9] = xorDecode(stringToChars(""));
        decoded[10] = xorDecode(stringToChars(""));
        decoded[11] = xorDecode(stringToChars(""));
        decoded[12] = xorDecode(stringToChars(""));
        decoded[13] = xorDecode(stringToChars(""));
        decoded[14] = xorDecode(stringToChars(""));
        decoded[15] = xorDecode(stringToChars(""));
        decoded[16] = xorDecode(stringToChars(""));
        decoded[17] = xorDecode(stringToChars(""));
        decoded[18] = xorDecode(stringToChars(""));
        decoded[19] = xorDecode(stringToChars(""));
        decoded[20] = xorDecode(stringToChars(""));
        decoded[21] = xorDecode(stringToChars(""));
        decoded[22] = xorDecode(stringToChars(""));
        decoded[23] = xorDecode(stringToChars(""));
        decoded[24] = xorDecode(stringToChars(""));
        decoded[25] = xorDecode(stringToChars(""));
        decoded[26] = xorDecode(stringToChars(""));
        decoded[27] = xorDecode(stringToChars(""));
        decoded[28] = xorDecode(stringToChars(""));
        decoded[29] = xorDecode(stringToChars(""));
        decoded[30] = xorDecode(stringToChars(""));
        decoded[31] = xorDecode(stringToChars(""));
        decoded[32] = xorDecode(stringToChars(""));
        decoded[33] = xorDecode(stringToChars(""));
        decoded[34] = xorDecode(stringToChars(""));
        decoded[35] = xorDecode(stringToChars(""));
        decoded[36] = xorDecode(stringToChars(""));
        decoded[37] = xorDecode(stringToChars(""));
        decoded[38] = xorDecode(stringToChars(""));
        decoded[39] = xorDecode(stringToChars(""));
        decoded[40] = xorDecode(stringToChars(""));
        decoded[41] = xorDecode(stringToChars(""));
        decoded[42] = xorDecode(stringToChars(""));
        decoded[43] = xorDecode(stringToChars(""));
        decoded[44] = xorDecode(stringToChars(""));
        decoded[45] = xorDecode(stringToChars(""));
        decoded[46] = xorDecode(stringToChars(""));
        decoded[47] = xorDecode(stringToChars(""));
        decoded[48] = xorDecode(stringToChars(""));
        decoded[49] = xorDecode(stringToChars(""));
        decoded[50] = xorDecode(stringToChars(""));
        decoded[51] = xorDecode(stringToChars(""));
        decoded[52] = xorDecode(stringToChars(""));
        decoded[53] = xorDecode(stringToChars(""));
        decoded[54] = xorDecode(stringToChars(""));
        decoded[55] = xorDecode(stringToChars(""));
        decoded[56] = xorDecode(stringToChars(""));
        decoded[57] = xorDecode(stringToChars(""));
        decoded[58] = xorDecode(stringToChars(""));
        decoded[59] = xorDecode(stringToChars(""));
        decoded[60] = xorDecode(stringToChars(""));
        decoded[61] = xorDecode(stringToChars(""));
        decoded[62] = xorDecode(stringToChars(""));
        decoded[63] = xorDecode(stringToChars(""));
        decoded[64] = xorDecode(stringToChars(""));
        decoded[65] = xorDecode(stringToChars(""));
        decoded[66] = xorDecode(stringToChars(""));
        decoded[67] = xorDecode(stringToChars(""));
        decoded[68] = xorDecode(stringToChars(""));
        decoded[69] = xorDecode(stringToChars(""));
        decoded[70] = xorDecode(stringToChars(""));
        decoded[71] = xorDecode(stringToChars(""));
        decoded[72] = xorDecode(stringToChars(""));
        decoded[73] = xorDecode(stringToChars(""));
        decoded[74] = xorDecode(stringToChars(""));
        decoded[75] = xorDecode(stringToChars(""));
        decoded[76] = xorDecode(stringToChars(""));
        decoded[77] = xorDecode(stringToChars(""));
        decoded[78] = xorDecode(stringToChars(""));
        decoded[79] = xorDecode(stringToChars(""));
        decoded[80] = xorDecode(stringToChars(""));
        decoded[81] = xorDecode(stringToChars(""));
        decoded[82] = xorDecode(stringToChars(""));
        decoded[83] = xorDecode(stringToChars(""));
        decoded[84] = xorDecode(stringToChars(""));
        decoded[85] = xorDecode(stringToChars(""));
        decoded[86] = xorDecode(stringToChars(""));
        decoded[87] = xorDecode(stringToChars(""));
        decoded[88] = xorDecode(stringToChars(""));
        decoded[89] = xorDecode(stringToChars(""));
        decoded[90] = xorDecode(stringToChars(""));
        decoded[91] = xorDecode(stringToChars(""));
        decoded[92] = xorDecode(stringToChars(""));
        decoded[93] = xorDecode(stringToChars(""));
        decoded[94] = xorDecode(stringToChars(""));
        decoded[95] = xorDecode(stringToChars(""));
        decoded[96] = xorDecode(stringToChars(""));
        decoded[97] = xorDecode(stringToChars(""));
        decoded[98] = xorDecode(stringToChars(""));
        decoded[99] = xorDecode(stringToChars(""));
        decoded[100] = xorDecode(stringToChars(""));
        decoded[101] = xorDecode(stringToChars(""));
        decoded[102] = xorDecode(stringToChars(""));
        decoded[103] = xorDecode(stringToChars(""));
        decoded[104] = xorDecode(stringToChars(""));
        decoded[105] = xorDecode(stringToChars(""));
        decoded[106] = xorDecode(stringToChars(""));
        decoded[107] = xorDecode(stringToChars(""));
        decoded[108] = xorDecode(stringToChars(""));
        decoded[109] = xorDecode(stringToChars(""));
        decoded[110] = xorDecode(stringToChars(""));
        decoded[111] = xorDecode(stringToChars(""));
        decoded[112] = xorDecode(stringToChars(""));
        decoded[113] = xorDecode(stringToChars(""));
        decoded[114] = xorDecode(stringToChars(""));
        decoded[115] = xorDecode(stringToChars(""));
        decoded[116] = xorDecode(stringToChars(""));
        decoded[117] = xorDecode(stringToChars(""));
        decoded[118] = xorDecode(stringToChars(""));
        decoded[119] = xorDecode(stringToChars(""));
        decoded[120] = xorDecode(stringToChars(""));
        decoded[121] = xorDecode(stringToChars(""));
        decoded[122] = xorDecode(stringToChars(""));
        decoded[123] = xorDecode(stringToChars(""));
        decoded[124] = xorDecode(stringToChars(""));
        decoded[125] = xorDecode(stringToChars(""));
        decoded[126] = xorDecode(stringToChars(""));
        decoded[127] = xorDecode(stringToChars(""));
        decoded[128] = xorDecode(stringToChars(""));
        decoded[129] = xorDecode(stringToChars(""));
        decoded[130] = xorDecode(stringToChars(""));
        decoded[131] = xorDecode(stringToChars(""));
        decoded[132] = xorDecode(stringToChars(""));
        decoded[133] = xorDecode(stringToChars(""));
        decoded[134] = xorDecode(stringToChars(""));
        decoded[135] = xorDecode(stringToChars(""));
        decoded[136] = xorDecode(stringToChars(""));
        decoded[137] = xorDecode(stringToChars(""));
        decoded[138] = xorDecode(stringToChars(""));
        decoded[139] = xorDecode(stringToChars(""));
        decoded[140] = xorDecode(stringToChars(""));
        decoded[141] = xorDecode(stringToChars(""));
        decoded[142] = xorDecode(stringToChars(""));
        decoded[143] = xorDecode(stringToChars(""));
        decoded[144] = xorDecode(stringToChars(""));
        decoded[145] = xorDecode(stringToChars(""));
        decoded[146] = xorDecode(stringToChars(""));
        decoded[147] = xorDecode(stringToChars(""));
        decoded[148] = xorDecode(stringToChars(""));
        decoded[149] = xorDecode(stringToChars(""));
        decoded[150] = xorDecode(stringToChars(""));
        decoded[151] = xorDecode(stringToChars(""));
        decoded[152] = xorDecode(stringToChars(""));
        decoded[153] = xorDecode(stringToChars(""));
        decoded[154] = xorDecode(stringToChars(""));
        decoded[155] = xorDecode(stringToChars(""));
        decoded[156] = xorDecode(stringToChars(""));
        decoded[157] = xorDecode(stringToChars(""));
        decoded[158] = xorDecode(stringToChars(""));
        decoded[159] = xorDecode(stringToChars(""));
        decoded[160] = xorDecode(stringToChars(""));
        decoded[161] = xorDecode(stringToChars(""));
        decoded[162] = xorDecode(stringToChars(""));
        decoded[163] = xorDecode(stringToChars(""));
        decoded[164] = xorDecode(stringToChars(""));
        decoded[165] = xorDecode(stringToChars(""));
        decoded[166] = xorDecode(stringToChars(""));
        decoded[167] = xorDecode(stringToChars(""));
        decoded[168] = xorDecode(stringToChars(""));
        decoded[169] = xorDecode(stringToChars(""));
        decoded[170] = xorDecode(stringToChars(""));
        decoded[171] = xorDecode(stringToChars(""));
        decoded[172] = xorDecode(stringToChars(""));
        decoded[173] = xorDecode(stringToChars(""));
        decoded[174] = xorDecode(stringToChars(""));
        decoded[175] = xorDecode(stringToChars(""));
        decoded[176] = xorDecode(stringToChars(""));
        decoded[177] = xorDecode(stringToChars(""));
        decoded[178] = xorDecode(stringToChars(""));
        decoded[179] = xorDecode(stringToChars(""));
        decoded[180] = xorDecode(stringToChars(""));
        decoded[181] = xorDecode(stringToChars(""));
        decoded[182] = xorDecode(stringToChars(""));
        decoded[183] = xorDecode(stringToChars(""));
        decoded[184] = xorDecode(stringToChars(""));
        decoded[185] = xorDecode(stringToChars(""));
        decoded[186] = xorDecode(stringToChars(""));
        decoded[187] = xorDecode(stringToChars(""));
        decoded[188] = xorDecode(stringToChars(""));
        decoded[189] = xorDecode(stringToChars(""));
        decoded[190] = xorDecode(stringToChars(""));
        decoded[191] = xorDecode(stringToChars(""));
        decoded[192] = xorDecode(stringToChars(""));
        decoded[193] = xorDecode(stringToChars(""));
        decoded[194] = xorDecode(stringToChars(""));
        decoded[195] = xorDecode(stringToChars(""));
        decoded[196] = xorDecode(stringToChars(""));
        decoded[197] = xorDecode(stringToChars(""));
        decoded[198] = xorDecode(stringToChars(""));
        decoded[199] = xorDecode(stringToChars(""));
        decoded[200] = xorDecode(stringToChars(""));
        decoded[201] = xorDecode(stringToChars(""));
        decoded[202] = xorDecode(stringToChars(""));
        decoded[203] = xorDecode(stringToChars(""));
        decoded[204] = xorDecode(stringToChars(""));
        decoded[205] = xorDecode(stringToChars(""));
        decoded[206] = xorDecode(stringToChars(""));
        decoded[207] = xorDecode(stringToChars(""));
        decoded[208] = xorDecode(stringToChars(""));
        decoded[209] = xorDecode(stringToChars(""));
        decoded[210] = xorDecode(stringToChars(""));
        decoded[211] = xorDecode(stringToChars(""));
        decoded[212] = xorDecode(stringToChars(""));
        decoded[213] = xorDecode(stringToChars(""));
        decoded[214] = xorDecode(stringToChars(""));
        decoded[215] = xorDecode(stringToChars(""));
        decoded[216] = xorDecode(stringToChars(""));
        decoded[217] = xorDecode(stringToChars(""));
        decoded[218] = xorDecode(stringToChars(""));
        decoded[219] = xorDecode(stringToChars(""));
        decoded[220] = xorDecode(stringToChars(""));
        decoded[221] = xorDecode(stringToChars(""));
        decoded[222] = xorDecode(stringToChars(""));
        decoded[223] = xorDecode(stringToChars(""));
        decoded[224] = xorDecode(stringToChars(""));
        decoded[225] = xorDecode(stringToChars(""));
        decoded[226] = xorDecode(stringToChars(""));
        decoded[227] = xorDecode(stringToChars(""));
        decoded[228] = xorDecode(stringToChars(""));
        decoded[229] = xorDecode(stringToChars(""));
        decoded[230] = xorDecode(stringToChars(""));
        decoded[231] = xorDecode(stringToChars(""));
        decoded[232] = xorDecode(stringToChars(""));
        decoded[233] = xorDecode(stringToChars(""));
        decoded[234] = xorDecode(stringToChars(""));
        decoded[235] = xorDecode(stringToChars(""));
        decoded[236] = xorDecode(stringToChars(""));
        decoded[237] = xorDecode(stringToChars(""));
        decoded[238] = xorDecode(stringToChars(""));
        decoded[239] = xorDecode(stringToChars(""));
        decoded[240] = xorDecode(stringToChars(""));
        decoded[241] = xorDecode(stringToChars(""));
        decoded[242] = xorDecode(stringToChars(""));
        decoded[243] = xorDecode(stringToChars(""));
        decoded[244] = xorDecode(stringToChars(""));
        decoded[245] = xorDecode(stringToChars(""));
        decoded[246] = xorDecode(stringToChars(""));
        decoded[247] = xorDecode(stringToChars(""));
        decoded[248] = xorDecode(stringToChars(""));
        decoded[249] = xorDecode(stringToChars(""));
        decoded[250] = xorDecode(stringToChars(""));
        decoded[251] = xorDecode(stringToChars(""));
        decoded[252] = xorDecode(stringToChars(""));
        decoded[253] = xorDecode(stringToChars(""));
        decoded[254] = xorDecode(stringToChars(""));
        decoded[255] = xorDecode(stringToChars(""));
        decoded[256] = xorDecode(stringToChars(""));
        decoded[257] = xorDecode(stringToChars(""));
        decoded[258] = xorDecode(stringToChars(""));
        decoded[259] = xorDecode(stringToChars(""));
        decoded[260] = xorDecode(stringToChars(""));
        decoded[261] = xorDecode(stringToChars(""));
        decoded[262] = xorDecode(stringToChars(""));
        decoded[263] = xorDecode(stringToChars(""));
        decoded[264] = xorDecode(stringToChars(""));
        decoded[265] = xorDecode(stringToChars(""));
        decoded[266] = xorDecode(stringToChars(""));
        decoded[267] = xorDecode(stringToChars(""));
        decoded[268] = xorDecode(stringToChars(""));
        decoded[269] = xorDecode(stringToChars(""));
        decoded[270] = xorDecode(stringToChars(""));
        decoded[271] = xorDecode(stringToChars(""));
        decoded[272] = xorDecode(stringToChars(""));
        decoded[273] = xorDecode(stringToChars(""));
        decoded[274] = xorDecode(stringToChars(""));
        decoded[275] = xorDecode(stringToChars(""));
        decoded[276] = xorDecode(stringToChars(""));
        decoded[277] = xorDecode(stringToChars(""));
        decoded[278] = xorDecode(stringToChars(""));
        decoded[279] = xorDecode(stringToChars(""));
        decoded[280] = xorDecode(stringToChars(""));
        decoded[281] = xorDecode(stringToChars(""));
        decoded[282] = xorDecode(stringToChars(""));
        decoded[283] = xorDecode(stringToChars(""));
        decoded[284] = xorDecode(stringToChars(""));
        decoded[285] = xorDecode(stringToChars(""));
        decoded[286] = xorDecode(stringToChars(""));
        decoded[287] = xorDecode(stringToChars(""));
        decoded[288] = xorDecode(stringToChars(""));
        decoded[289] = xorDecode(stringToChars(""));
        decoded[290] = xorDecode(stringToChars(""));
        decoded[291] = xorDecode(stringToChars(""));
        decoded[292] = xorDecode(stringToChars(""));
        decoded[293] = xorDecode(stringToChars(""));
        decoded[294] = xorDecode(stringToChars(""));
        decoded[295] = xorDecode(stringToChars(""));
        decoded[296] = xorDecode(stringToChars(""));
        decoded[297] = xorDecode(stringToChars(""));
        decoded[298] = xorDecode(stringToChars(""));
        decoded[299] = xorDecode(stringToChars(""));
        decoded[300] = xorDecode(stringToChars(""));
        decoded[301] = xorDecode(stringToChars(""));
        decoded[302] = xorDecode(stringToChars(""));
        decoded[303] = xorDecode(stringToChars(""));
        decoded[304] = xorDecode(stringToChars(""));
        decoded[305] = xorDecode(stringToChars(""));
        decoded[306] = xorDecode(stringToChars(""));
        decoded[307] = xorDecode(stringToChars(""));
        decoded[308] = xorDecode(stringToChars(""));
        decoded[309] = xorDecode(stringToChars(""));
        decoded[310] = xorDecode(stringToChars(""));
        decoded[311] = xorDecode(stringToChars(""));
        decoded[312] = xorDecode(stringToChars(""));
        decoded[313] = xorDecode(stringToChars(""));
        decoded[314] = xorDecode(stringToChars(""));
        decoded[315] = xorDecode(stringToChars(""));
        decoded[316] = xorDecode(stringToChars(""));
        decoded[317] = xorDecode(stringToChars(""));
        decoded[318] = xorDecode(stringToChars(""));
        decoded[319] = xorDecode(stringToChars(""));
        decoded[320] = xorDecode(stringToChars(""));
        decoded[321] = xorDecode(stringToChars(""));
        decoded[322] = xorDecode(stringToChars(""));
        decoded[323] = xorDecode(stringToChars(""));
        decoded[324] = xorDecode(stringToChars(""));
        decoded[325] = xorDecode(stringToChars(""));
        decoded[326] = xorDecode(stringToChars(""));
        decoded[327] = xorDecode(stringToChars(""));
        decoded[328] = xorDecode(stringToChars(""));
        decoded[329] = xorDecode(stringToChars(""));
        decoded[330] = xorDecode(stringToChars(""));
        decoded[331] = xorDecode(stringToChars(""));
        decoded[332] = xorDecode(stringToChars(""));
        decoded[333] = xorDecode(stringToChars(""));
        decoded[334] = xorDecode(stringToChars(""));
        decoded[335] = xorDecode(stringToChars(""));
        decoded[336] = xorDecode(stringToChars(""));
        decoded[337] = xorDecode(stringToChars(""));
        decoded[338] = xorDecode(stringToChars(""));
        decoded[339] = xorDecode(stringToChars(""));
        decoded[340] = xorDecode(stringToChars(""));
        decoded[341] = xorDecode(stringToChars(""));
        decoded[342] = xorDecode(stringToChars(""));
        decoded[343] = xorDecode(stringToChars(""));
        decoded[344] = xorDecode(stringToChars(""));
        decoded[345] = xorDecode(stringToChars(""));
        decoded[346] = xorDecode(stringToChars(""));
        decoded[347] = xorDecode(stringToChars(""));
        decoded[348] = xorDecode(stringToChars(""));
        decoded[349] = xorDecode(stringToChars(""));
        decoded[350] = xorDecode(stringToChars(""));
        decoded[351] = xorDecode(stringToChars(""));
        decoded[352] = xorDecode(stringToChars(""));
        // The field is assigned only after every entry is filled, so no method sees a partly built
        // table.
        strings = decoded;
    }

    // Returns the MIME type matching the file, or an empty string when none is known.
    private static final String getMimeType(File file) {
        // The lowercased result is compared with equals, so a mixed-case name can match only a
        // table entry that is itself lowercase.
        String name = FileUtils.extractPathPart(file.getPath(), 8).toLowerCase();
        // The chain is tested from left to right and the first equal entry decides the result;
        // when nothing matches, the empty string is returned, which openFileOrUri takes as an
        // unknown type and answers with the chooser dialog.
        return name.equals(strings[124]) ? strings[169] : name.equals(strings[246]) ? strings[30] : name.equals(strings[186]) ? strings[30] : name.equals(strings[45]) ? strings[30] : name.equals(strings[79]) ? strings[57] : name.equals(strings[253]) ? strings[291] : name.equals(strings[331]) ? strings[44] : name.equals(strings[324]) ? strings[117] : name.equals(strings[331]) ? strings[117] : name.equals(strings[201]) ? strings[55] : name.equals(strings[201]) ? strings[22] : name.equals(strings[67]) ? strings[55] : name.equals(strings[12]) ? strings[283] : name.equals(strings[139]) ? strings[338] : name.equals(strings[99]) ? strings[232] : name.equals(strings[241]) ? strings[232] : name.equals(strings[285]) ? strings[332] : name.equals(strings[190]) ? strings[332] : name.equals(strings[151]) ? strings[332] : name.equals(strings[148]) ? strings[332] : name.equals(strings[295]) ? strings[322] : name.equals(strings[108]) ? strings[322] : name.equals(strings[68]) ? strings[213] : name.equals(strings[173]) ? strings[213] : name.equals(strings[202]) ? strings[288] : name.equals(strings[329]) ? strings[81] : name.equals(strings[250]) ? strings[149] : name.equals(strings[263]) ? strings[69] : name.equals(strings[97]) ? strings[39] : name.equals(strings[134]) ? strings[281] : name.equals(strings[136]) ? strings[171] : name.equals(strings[78]) ? strings[327] : name.equals(strings[86]) ? strings[321] : name.equals(strings[54]) ? strings[302] : name.equals(strings[264]) ? strings[302] : name.equals(strings[112]) ? strings[338] : name.equals(strings[64]) ? strings[235] : name.equals(strings[80]) ? strings[298] : name.equals(strings[11]) ? strings[292] : name.equals(strings[146]) ? strings[32] : name.equals(strings[26]) ? strings[339] : name.equals(strings[56]) ? strings[257] : name.equals(strings[135]) ? strings[257] : name.equals(strings[120]) ? strings[220] : name.equals(strings[282]) ? strings[87] : name.equals(strings[254]) ? strings[126] : name.equals(strings[333]) ? strings[126] : name.equals(strings[10]) ? strings[126] : name.equals(strings[181]) ? strings[126] : name.equals(strings[143]) ? strings[83] : name.equals(strings[342]) ? strings[335] : name.equals(strings[160]) ? strings[198] : name.equals(strings[63]) ? strings[195] : name.equals(strings[133]) ? strings[183] : name.equals(strings[297]) ? strings[222] : name.equals(strings[304]) ? strings[188] : name.equals(strings[336]) ? strings[83] : name.equals(strings[121]) ? strings[279] : name.equals(strings[273]) ? strings[23] : name.equals(strings[255]) ? strings[23] : name.equals(strings[90]) ? strings[341] : name.equals(strings[51]) ? strings[165] : name.equals(strings[284]) ? strings[127] : name.equals(strings[320]) ? strings[208] : name.equals(strings[161]) ? strings[260] : name.equals(strings[314]) ? strings[42] : name.equals(strings[233]) ? strings[114] : name.equals(strings[50]) ? strings[185] : name.equals(strings[100]) ? strings[65] : name.equals(strings[343]) ? strings[317] : name.equals(strings[72]) ? strings[24] : name.equals(strings[307]) ? strings[24] : name.equals(strings[33]) ? strings[24] : name.equals(strings[128]) ? strings[24] : name.equals(strings[178]) ? strings[293] : name.equals(strings[131]) ? strings[293] : name.equals(strings[227]) ? strings[293] : name.equals(strings[310]) ? strings[293] : name.equals(strings[156]) ? strings[293] : name.equals(strings[215]) ? strings[293] : name.equals(strings[35]) ? strings[247] : name.equals(strings[31]) ? strings[344] : name.equals(strings[157]) ? strings[344] : name.equals(strings[125]) ? strings[344] : name.equals(strings[107]) ? strings[170] : name.equals(strings[77]) ? strings[158] : name.equals(strings[276]) ? strings[9] : name.equals(strings[106]) ? strings[9] : name.equals(strings[334]) ? strings[62] : name.equals(strings[73]) ? strings[21] : name.equals(strings[191]) ? strings[319] : name.equals(strings[209]) ? strings[49] : name.equals(strings[141]) ? strings[49] : name.equals(strings[236]) ? strings[49] : name.equals(strings[63]) ? strings[49] : name.equals(strings[206]) ? strings[49] : name.equals(strings[140]) ? strings[163] : name.equals(strings[277]) ? strings[203] : name.equals(strings[315]) ? strings[176] : name.equals(strings[47]) ? strings[268] : name.equals(strings[340]) ? strings[289] : name.equals(strings[98]) ? strings[238] : name.equals(strings[226]) ? strings[84] : name.equals(strings[111]) ? strings[25] : name.equals(strings[193]) ? strings[96] : name.equals(strings[19]) ? strings[96] : name.equals(strings[166]) ? strings[96] : name.equals(strings[142]) ? strings[245] : name.equals(strings[242]) ? strings[192] : name.equals(strings[244]) ? strings[296] : name.equals(strings[231]) ? strings[174] : name.equals(strings[29]) ? strings[217] : name.equals(strings[29]) ? strings[256] : name.equals(strings[17]) ? strings[145] : name.equals(strings[262]) ? strings[167] : name.equals(strings[71]) ? strings[211] : name.equals(strings[252]) ? strings[129] : name.equals(strings[312]) ? strings[240] : name.equals(strings[75]) ? strings[240] : name.equals(strings[316]) ? strings[240] : name.equals(strings[219]) ? strings[240] : name.equals(strings[306]) ? strings[8] : name.equals(strings[144]) ? strings[265] : name.equals(strings[301]) ? strings[230] : name.equals(strings[191]) ? strings[91] : name.equals(strings[278]) ? strings[34] : name.equals(strings[105]) ? strings[34] : name.equals(strings[310]) ? strings[34] : name.equals(strings[168]) ? strings[66] : name.equals(strings[221]) ? strings[66] : name.equals(strings[272]) ? strings[27] : name.equals(strings[323]) ? strings[27] : name.equals(strings[154]) ? strings[74] : name.equals(strings[189]) ? strings[40] : name.equals(strings[299]) ? strings[147] : name.equals(strings[318]) ? strings[20] : name.equals(strings[182]) ? strings[239] : name.equals(strings[237]) ? strings[197] : name.equals(strings[159]) ? strings[271] : name.equals(strings[249]) ? strings[41] : name.equals(strings[104]) ? strings[41] : name.equals(strings[196]) ? strings[18] : name.equals(strings[153]) ? strings[95] : name.equals(strings[46]) ? strings[259] : name.equals(strings[102]) ? strings[93] : name.equals(strings[243]) ? strings[93] : name.equals(strings[309]) ? strings[43] : name.equals(strings[330]) ? strings[234] : name.equals(strings[194]) ? strings[119] : name.equals(strings[267]) ? strings[269] : name.equals(strings[52]) ? strings[269] : name.equals(strings[94]) ? strings[269] : name.equals(strings[184]) ? strings[326] : name.equals(strings[15]) ? strings[89] : name.equals(strings[251]) ? strings[207] : name.equals(strings[251]) ? strings[14] : name.equals(strings[200]) ? strings[287] : name.equals(strings[64]) ? strings[85] : name.equals(strings[180]) ? strings[85] : name.equals(strings[216]) ? strings[302] : name.equals(strings[164]) ? strings[280] : name.equals(strings[109]) ? strings[280] : name.equals(strings[223]) ? strings[280] : name.equals(strings[58]) ? strings[132] : name.equals(strings[61]) ? strings[132] : name.equals(strings[28]) ? strings[59] : name.equals(strings[28]) ? strings[275] : name.equals(strings[36]) ? strings[110] : name.equals(strings[224]) ? strings[172] : name.equals(strings[290]) ? strings[311] : name.equals(strings[303]) ? strings[152] : name.equals(strings[101]) ? strings[261] : name.equals(strings[82]) ? strings[88] : name.equals(strings[205]) ? strings[113] : name.equals(strings[115]) ? strings[270] : name.equals(strings[204]) ? strings[266] : name.equals(strings[214]) ? strings[266] : name.equals(strings[103]) ? strings[225] : name.equals(strings[175]) ? strings[225] : name.equals(strings[199]) ? strings[225] : name.equals(strings[13]) ? strings[179] : name.equals(strings[53]) ? strings[179] : name.equals(strings[258]) ? strings[187] : name.equals(strings[76]) ? strings[283] : name.equals(strings[130]) ? strings[283] : name.equals(strings[274]) ? strings[283] : name.equals(strings[48]) ? strings[283] : name.equals(strings[294]) ? strings[283] : name.equals(strings[137]) ? strings[283] : name.equals(strings[228]) ? strings[283] : name.equals(strings[308]) ? strings[283] : name.equals(strings[12]) ? strings[283] : name.equals(strings[305]) ? strings[229] : name.equals(strings[297]) ? strings[286] : name.equals(strings[313]) ? strings[328] : name.equals(strings[116]) ? strings[328] : name.equals(strings[218]) ? strings[138] : name.equals(strings[210]) ? strings[337] : name.equals(strings[70]) ? strings[38] : name.equals(strings[212]) ? strings[325] : name.equals(strings[300]) ? strings[122] : name.equals(strings[202]) ? strings[16] : name.equals(strings[162]) ? strings[118] : name.equals(strings[150]) ? strings[155] : name.equals(strings[37]) ? strings[60] : name.equals(strings[123]) ? strings[92] : name.equals(strings[248]) ? strings[177] : name.equals(strings[13]) ? strings[177] : "";
    }

    /**
     * Reads all its inputs from the static fields of WDAPIEmail, where every list is indexed from
     * 1, and throws ApplicationException when no activity can handle the intent. On success it
     * returns once the activity has been started; it does not wait for any result.
     */
    public static final void sendEmail() throws ApplicationException {
        // The flag is read once, so later changes to DialogWaiter.toggled made during this call do
        // not change which branches run.
        boolean wasToggled = DialogWaiter.toggled;
        Intent intent = new Intent();
        intent.setType(emailMimeType);
        // Stays 0 unless the multiple-attachment action both applies (more than one attachment)
        // and resolves; the rest of the method uses it to choose between sending a list of
        // attachments and sending only the first one.
        int multiple = 0;
        if (WDAPIEmail.NbAttache.getInt() > 1) {
            intent.setAction(sendMultipleAction);
            // resolveActivity returns null when no installed activity matches the action and type,
            // so this check decides before any start whether the multiple action is usable.
            if (intent.resolveActivity(ActivityHolder.getActivity().getPackageManager()) != null) {
                multiple = 1;
            }
        }
        // Reached both when there are zero or one attachments and when the multiple action did not
        // resolve; in either case the single-item action must resolve or the method fails here
        // before any extra is added.
        if (multiple == 0) {
            intent.setAction(strings[352]);
            if (intent.resolveActivity(ActivityHolder.getActivity().getPackageManager()) == null) {
                throw new ApplicationException(WDMSG.getFormattedMessage(strings[351]));
            }
        }
        // The address array is created only for a positive count, so with zero entries the extra
        // is not added at all instead of being sent as an empty array.
        int toCount = WDAPIEmail.NbDestinataire.getInt();
        if (toCount > 0) {
            String[] addresses = new String[toCount];
            int index = 1;
            while (index <= toCount) {
                // The source list is 1-based while the array is 0-based, hence index - 1; for a
                // count of 3, get(1) to get(3) fill slots 0 to 2.
                addresses[index - 1] = WDAPIEmail.Destinataire.get(index).getString();
                index++;
                // When the entry snapshot is set, the loop stops after the first address and the
                // later array slots stay null.
                if (wasToggled) {
                    WDObjet.stateCounter++;
                    break;
                }
            }
            // The whole array is put in one extra, so every address read from
            // WDAPIEmail.Destinataire goes in a single value.
            intent.putExtra(strings[348], addresses);
        }
        // Built the same way as the list above, from WDAPIEmail.NbCc and WDAPIEmail.Cc, into the
        // extra named by strings[347].
        int ccCount = WDAPIEmail.NbCc.getInt();
        if (ccCount > 0) {
            String[] addresses = new String[ccCount];
            int index = 1;
            while (index <= ccCount) {
                addresses[index - 1] = WDAPIEmail.Cc.get(index).getString();
                index++;
                if (wasToggled) {
                    break;
                }
            }
            intent.putExtra(strings[347], addresses);
        }
        // WDAPIEmail.Cci and WDAPIEmail.Bcc are merged into one array, so the extra is added when
        // either count is positive.
        int totalCount = WDAPIEmail.NbCci.getInt() + WDAPIEmail.NbBcc.getInt();
        if (totalCount > 0) {
            // Sized from the sum of both counts so the two loops below fill it end to end.
            String[] addresses = new String[totalCount];
            int blindCount = WDAPIEmail.NbCci.getInt();
            int index = 1;
            while (index <= blindCount) {
                addresses[index - 1] = WDAPIEmail.Cci.get(index).getString();
                index++;
                if (wasToggled) {
                    break;
                }
            }
            int bccCount = WDAPIEmail.NbBcc.getInt();
            int index2 = 1;
            while (index2 <= bccCount) {
                // Entries from the second list follow those from the first: with NbCci = 2 and
                // NbBcc = 3, the first loop fills slots 0 and 1, and here index2 = 1 gives slot 1
                // + 2 - 1 = 2, up to slot 4 for index2 = 3.
                addresses[index2 + blindCount - 1] = WDAPIEmail.Bcc.get(index2).getString();
                index2++;
                if (wasToggled) {
                    break;
                }
            }
            intent.putExtra(strings[350], addresses);
        }
        String subject = WDAPIEmail.Sujet.getString();
        // An empty subject is left out instead of being sent as an empty extra; the body below
        // follows the same rule.
        if (!subject.equals("")) {
            intent.putExtra(strings[346], subject);
        }
        String body = WDAPIEmail.Message.getString();
        if (!body.equals("")) {
            intent.putExtra(strings[349], body);
        }
        // Only reached with a positive value when more than one attachment was declared and the
        // multiple action resolved, so the list of URIs goes only with that action.
        if (multiple != 0) {
            int attachCount = WDAPIEmail.NbAttache.getInt();
            // Initial capacity is the declared count, though fewer URIs may be added because empty
            // paths and files that do not exist are skipped.
            ArrayList attachments = new ArrayList<>(attachCount);
            int index = 1;
            while (index <= attachCount) {
                String path = WDAPIEmail.Attache.get(index).getString();
                if (!path.equals("")) {
                    // The path is turned into a File through FileUtils.toFile, and only files that
                    // exist at this moment become file URIs.
                    File file = FileUtils.toFile(path);
                    if (file.exists()) {
                        attachments.add(Uri.fromFile(file));
                    }
                }
                index++;
                if (wasToggled) {
                    break;
                }
            }
            // If every attachment was skipped, no list extra is added and the intent is sent with
            // addresses, subject and body only.
            if (attachments.size() > 0) {
                intent.putParcelableArrayListExtra(strings[345], attachments);
            }
            // With the snapshot clear, the activity starts here and the single-attachment step
            // below is skipped; with it set, control falls through to that step, which starts the
            // activity instead.
            if (!wasToggled) {
                ActivityHolder.getActivity().startActivity(intent);
                return;
            }
        }
        // In the single-item case only the first attachment is used, even when more were declared
        // but the multiple action did not resolve; an empty path or a missing file leaves the
        // intent without an attachment.
        if (WDAPIEmail.NbAttache.getInt() > 0) {
            String path = WDAPIEmail.Attache.get(1).getString();
            if (!path.equals("")) {
                File file = FileUtils.toFile(path);
                if (file.exists()) {
                    // The same extra key as the list above, strings[345], here holds one URI
                    // instead of a list.
                    intent.putExtra(strings[345], Uri.fromFile(file));
                }
            }
        }
        // Both actions were checked with resolveActivity above, and no ActivityNotFoundException
        // is caught here.
        ActivityHolder.getActivity().startActivity(intent);
    }

    /**
     * Takes either a bare local path or a string with a scheme; local files must exist and get a
     * shared URI plus a type, while any other scheme is passed on as a parsed URI. Throws
     * ResourceException when the file is missing or no activity accepts the intent.
     */
    public static final void openFileOrUri(String uri) throws ResourceException {
        // Snapshot of DialogWaiter.toggled taken before the dialog can run; the branches below use
        // it, and the final step writes back its negation.
        boolean wasToggled = DialogWaiter.toggled;
        Intent intent = new Intent();
        intent.setAction(strings[7]);
        // Looks for the first colon; only its position is used, to cut the scheme off the front of
        // the argument.
        int colon = uri.indexOf(58);
        String scheme;
        if (colon >= 0) {
            // The colon is kept in the scheme: for "abc:xyz" the index is 3, becomes 4, and
            // substring(0, 4) gives "abc:"; so fileScheme is compared with its colon included.
            colon++;
            scheme = uri.substring(0, colon);
        } else {
            // No colon means no scheme, so the argument is handled as a local file path.
            scheme = fileScheme;
        }
        if (scheme.equalsIgnoreCase(fileScheme)) {
            // For a file scheme the whole argument, scheme included, goes to FileUtils.toFile,
            // which is left to make it a File.
            File file = FileUtils.toFile(uri);
            if (!file.exists()) {
                throw new ResourceException(WDMSG.getFormattedMessage(strings[4]));
            }
            // An empty result means the name is not in the table and the chooser dialog below will
            // be shown.
            String mimeType = getMimeType(file);
            // The read grant lets the receiving activity open the URI produced by
            // FileShareProvider.getUri, which this process would otherwise keep to itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            done:
            {
                // A known type with the snapshot clear leaves the block at once, so the dialog is
                // shown only for an unknown type or when the snapshot is set.
                if (!mimeType.equals("")) {
                    intent.setDataAndType(FileShareProvider.getUri(ActivityHolder.getActivity(), file), mimeType);
                    if (!wasToggled) {
                        break done;
                    }
                }
                // Unknown type: let the user pick the kind of content and wait for the dialog to close.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHolder.getActivity());
                builder.setCancelable(true);
                builder.setTitle(WDMSG.getListMessage(strings[5]));
                // The one-element array lets the same message id be handed to DismissListener and
                // to DialogWaiter.waitFor, linking the dialog's dismissal with the wait below.
                int[] dialogId = { DialogWaiter.nextMessageId() };
                // The four item labels come from WDMSG.getListMessage; ChooserClickListener
                // receives the same intent and file, so the choice made in the dialog acts on the
                // intent started below.
                builder.setItems(new String[] { WDMSG.getListMessage(strings[6]), WDMSG.getListMessage(strings[2]), WDMSG.getListMessage(strings[3]), WDMSG.getListMessage(strings[1]) }, new ChooserClickListener(intent, file));
                AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DismissListener(dialogId));
                dialog.show();
                // The wait uses the same id given to the dismiss listener, so the start below runs
                // only after that wait returns.
                DialogWaiter.waitFor(0, dialogId[0]);
            }
            // With the snapshot set, the data is replaced by the raw argument parsed as a URI,
            // dropping any shared URI and type set above.
            if (wasToggled) {
                intent.setData(Uri.parse(uri));
            }
        } else {
            // Any scheme other than fileScheme is passed through as-is, with no type and no read
            // grant.
            intent.setData(Uri.parse(uri));
        }
        // Failure to find a matching activity is turned into ResourceException with the message
        // keyed by strings[0], so callers see the same exception type as for a missing file.
        try {
            ActivityHolder.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new ResourceException(WDMSG.getFormattedMessage(strings[0]));
        }
        // Runs only after a successful start; when WDObjet.stateCounter is nonzero,
        // DialogWaiter.toggled becomes the negation of the value read at entry.
        if (WDObjet.stateCounter != 0) {
            DialogWaiter.toggled = !wasToggled;
        }
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        // The array is changed in place and then wrapped in a new String, so the caller's array
        // holds the result afterwards too.
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int key;
            // The key repeats every five characters: index 0 uses 115, index 7 uses 7 % 5 = 2 and
            // so key 4, and index 9 reaches the default branch and uses 112.
            switch (index % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 112;
                    break;
            }
            // XOR with the same key is its own inverse, so applying this loop twice to an array
            // gives the starting characters back.
            chars[index] = (char) (c ^ key);
        }
        // intern returns the pooled instance, so equal results share one String; getMimeType still
        // compares with equals and does not rely on this.
        return new String(chars).intern();
    }

    /**
     * Turns a literal into a fresh char array for xorDecode; only one-character arrays get an
     * extra XOR with 0x70 first, so they end up with two XORs at position 0 once xorDecode runs.
     * An empty literal yields an empty array, which xorDecode returns as an empty string.
     */
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x70;
        }
        return chars;
    }
}
