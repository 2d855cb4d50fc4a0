/*
 * Holds fixed tables of attribute resource ids as int arrays, plus int constants that each give
 * the position of one attribute inside one of those arrays. There are no methods and no run-time
 * logic: every field is a blank final, filled once by the static initializer when the class is
 * initialized. Arrays and constants are tied together by position alone, so ATTRS_X_INDEX_Y is
 * right only while the id encoded by Y sits at that position in ATTRS_X. Within each array,
 * framework ids come before app ids, because every 0x01010nnn value is smaller than every
 * 0x7F030nnn value and each array lists its ids in ascending order.
 */
package app.res.style;

// Field names are built from attribute resource ids: Fnnn stands for 0x01010nnn (framework),
// Annn for 0x7F030nnn (app). An ATTRS_* array is named after its first and last attribute;
// an ATTRS_*_INDEX_* field is the position of the named attribute within that array.
public final class StyleableIds {
	
	/**
	 * Declared without an initializer and set only in the static block, so under the language
	 * rules this is not a constant variable. Other classes read it from this class at run time
	 * instead of compiling its value in, and it cannot be used as a case label in a switch. Its
	 * value 0 follows from 16843039 (0x01010000 + 0x11F) being the first entry of ATTRS_F11F_A316.
	 */
	public static final int ATTRS_F11F_A316_INDEX_F11F;
	public static final int ATTRS_F034_A3A4_INDEX_A161;
	public static final int ATTRS_F00E_A3F2_INDEX_A27C;
	/**
	 * ATTRS_F0D4_A345 has 21 entries, so its valid positions run from 0 to 20. This one is 19, and
	 * the array's last id, A345, is 20. Positions 17 and 18 hold A313 and A316, which get no
	 * constant for this array.
	 */
	public static final int ATTRS_F0D4_A345_INDEX_A344;
	public static final int ATTRS_F00E_A351_INDEX_A166;
	/**
	 * Declarations mix constants from different arrays in no grouped order, so to find every index
	 * into one array, search for its prefix. Moving a declaration changes nothing, since each
	 * value is given explicitly in the static block.
	 */
	public static final int ATTRS_F11F_A316_INDEX_F440;
	public static final int ATTRS_F034_A3A4_INDEX_A1B6;
	public static final int ATTRS_F00E_A3F2_INDEX_A2EF;
	public static final int ATTRS_F0D4_A345_INDEX_A345;
	public static final int ATTRS_F00E_A351_INDEX_A167;
	/**
	 * Position 2 is the first app id, 2130903116 (A04C), because positions 0 and 1 of
	 * ATTRS_F11F_A316 hold its only two framework ids, 16843039 and 16843840.
	 */
	public static final int ATTRS_F11F_A316_INDEX_A04C;
	public static final int ATTRS_F034_A3A4_INDEX_A1C3;
	public static final int ATTRS_F00E_A3F2_INDEX_A301;
	public static final int ATTRS_F00E_A351_INDEX_A168;
	public static final int ATTRS_F11F_A316_INDEX_A05A;
	public static final int ATTRS_F034_A3A4_INDEX_A1C8;
	/**
	 * The value 15 skips 13 and 14. In ATTRS_F00E_A3F2 those positions hold 2130903827 and
	 * 2130903830 (A313 and A316), which have no constant for this array.
	 */
	public static final int ATTRS_F00E_A3F2_INDEX_A31E;
	/**
	 * ATTRS_A090_A328 holds three app ids, A090, A311 and A328, at positions 0, 1 and 2, and each
	 * of them has a constant.
	 */
	public static final int ATTRS_A090_A328_INDEX_A090;
	public static final int ATTRS_F00E_A351_INDEX_A169;
	public static final int ATTRS_F11F_A316_INDEX_A05B;
	public static final int ATTRS_F034_A3A4_INDEX_A301;
	public static final int ATTRS_F00E_A3F2_INDEX_A3F2;
	/**
	 * The same attribute can sit at different positions in different arrays: A311 is at 1 in
	 * ATTRS_A090_A328 but at 4 in ATTRS_A091_A328. An INDEX constant is therefore valid only
	 * against the array its own prefix names.
	 */
	public static final int ATTRS_A090_A328_INDEX_A311;
	public static final int ATTRS_F00E_A351_INDEX_A16A;
	public static final int ATTRS_F11F_A316_INDEX_A05C;
	public static final int ATTRS_F034_A3A4_INDEX_A313;
	public static final int ATTRS_A090_A328_INDEX_A328;
	public static final int ATTRS_F00E_A351_INDEX_A16D;
	public static final int ATTRS_F11F_A316_INDEX_A05D;
	/**
	 * The value is 39 rather than 38 because position 38 of ATTRS_F034_A3A4 holds A316
	 * (2130903830), which has no constant for this array; A31E is the next id up.
	 */
	public static final int ATTRS_F034_A3A4_INDEX_A31E;
	/**
	 * ATTRS_A058 has one entry, so 0 is its only valid position. ATTRS_A058_A059_INDEX_A058 is
	 * also 0, because that two-entry array opens with the same id, 2130903128.
	 */
	public static final int ATTRS_A058_INDEX_A058;
	public static final int ATTRS_F095_A3A3_INDEX_F095;
	public static final int ATTRS_F00E_A351_INDEX_A1B1;
	public static final int ATTRS_F11F_A316_INDEX_A05E;
	public static final int ATTRS_F034_A3A4_INDEX_A3A0;
	/**
	 * ATTRS_F20D_A40D has a single framework id, 16843277 (F20D), at position 0, so its first app
	 * id, A11E, lands at 1.
	 */
	public static final int ATTRS_F20D_A40D_INDEX_A11E;
	public static final int ATTRS_F095_A3A3_INDEX_F096;
	public static final int ATTRS_F00E_A351_INDEX_A1B2;
	public static final int ATTRS_F11F_A316_INDEX_A060;
	public static final int ATTRS_F034_A3A4_INDEX_A3A4;
	public static final int ATTRS_A1EE_A243_INDEX_A1EE;
	public static final int ATTRS_F20D_A40D_INDEX_A11F;
	public static final int ATTRS_F095_A3A3_INDEX_F097;
	public static final int ATTRS_F00E_A351_INDEX_A1B3;
	public static final int ATTRS_F11F_A316_INDEX_A061;
	public static final int ATTRS_A1EE_A243_INDEX_A243;
	public static final int ATTRS_F20D_A40D_INDEX_A120;
	public static final int ATTRS_F095_A3A3_INDEX_F098;
	public static final int ATTRS_F00E_A351_INDEX_A1B4;
	public static final int ATTRS_F11F_A316_INDEX_A062;
	/**
	 * ATTRS_A091_A328 holds seven app ids and no framework id, and each of its positions 0 to 6
	 * has a constant here, from A091 through A328.
	 */
	public static final int ATTRS_A091_A328_INDEX_A091;
	public static final int ATTRS_F20D_A40D_INDEX_A121;
	public static final int ATTRS_F095_A3A3_INDEX_F09A;
	public static final int ATTRS_F00E_A351_INDEX_A1B9;
	public static final int ATTRS_F11F_A316_INDEX_A1AB;
	public static final int ATTRS_A091_A328_INDEX_A0A4;
	/**
	 * The value jumps from 4 to 6 because position 5 of ATTRS_F20D_A40D holds 2130903726 (A2AE),
	 * which has no constant. A40B, A40C and A40D follow at 7, 8 and 9.
	 */
	public static final int ATTRS_F20D_A40D_INDEX_A2F6;
	public static final int ATTRS_F095_A3A3_INDEX_F09B;
	public static final int ATTRS_F00E_A351_INDEX_A1BA;
	public static final int ATTRS_F11F_A316_INDEX_A2BC;
	public static final int ATTRS_A091_A328_INDEX_A0A5;
	public static final int ATTRS_F20D_A40D_INDEX_A40B;
	/**
	 * Positions 0 to 5 of ATTRS_F095_A3A3 hold F095, F096, F097, F098, F09A and F09B. F161
	 * (16843105) comes next at 6, as the next larger id in ascending order.
	 */
	public static final int ATTRS_F095_A3A3_INDEX_F161;
	public static final int ATTRS_F00E_A351_INDEX_A1BB;
	public static final int ATTRS_F11F_A316_INDEX_A2BE;
	public static final int ATTRS_A091_A328_INDEX_A0A6;
	/**
	 * ATTRS_F109_A1A7 has three entries, two framework ids (F109, F200) and one app id (A1A7), and
	 * each position 0 to 2 has a constant.
	 */
	public static final int ATTRS_F109_A1A7_INDEX_F109;
	public static final int ATTRS_F20D_A40D_INDEX_A40C;
	public static final int ATTRS_F095_A3A3_INDEX_F162;
	public static final int ATTRS_F00E_A351_INDEX_A1BC;
	public static final int ATTRS_F11F_A316_INDEX_A2BF;
	/**
	 * The value is 4 here because ATTRS_A091_A328 places A0A4, A0A5 and A0A6 between A091 and
	 * A311. The three-entry ATTRS_A090_A328 has none of those and puts A311 at 1.
	 */
	public static final int ATTRS_A091_A328_INDEX_A311;
	public static final int ATTRS_F109_A1A7_INDEX_F200;
	public static final int ATTRS_F20D_A40D_INDEX_A40D;
	public static final int ATTRS_F095_A3A3_INDEX_F163;
	public static final int ATTRS_F00E_A351_INDEX_A2C6;
	public static final int ATTRS_F11F_A316_INDEX_A2C2;
	public static final int ATTRS_A091_A328_INDEX_A326;
	public static final int ATTRS_F109_A1A7_INDEX_A1A7;
	public static final int ATTRS_F095_A3A3_INDEX_F164;
	public static final int ATTRS_F00E_A351_INDEX_A2C7;
	public static final int ATTRS_F11F_A316_INDEX_A313;
	public static final int ATTRS_A091_A328_INDEX_A328;
	/**
	 * The four framework ids F1B7 to F1BA sit at 0 to 3 in ATTRS_F1B7_A1F4 but at 1 to 4 in
	 * ATTRS_F0D4_A345, which opens with F0D4. The two sets of constants therefore differ by one
	 * and cannot be swapped.
	 */
	public static final int ATTRS_F1B7_A1F4_INDEX_F1B7;
	public static final int ATTRS_F095_A3A3_INDEX_F3AC;
	public static final int ATTRS_F00E_A351_INDEX_A2C8;
	public static final int ATTRS_F1B7_A1F4_INDEX_F1B8;
	public static final int ATTRS_A270_INDEX_A270;
	/**
	 * The value 12 skips 11, where ATTRS_F095_A3A3 holds the framework id 16844165 (F585), which
	 * has no constant. A1A4 at 13 and the last id, A3A3 at 15, likewise have none.
	 */
	public static final int ATTRS_F095_A3A3_INDEX_A19B;
	public static final int ATTRS_F00E_A351_INDEX_A2C9;
	public static final int ATTRS_F1B7_A1F4_INDEX_F1B9;
	public static final int ATTRS_F095_A3A3_INDEX_A387;
	public static final int ATTRS_F00E_A351_INDEX_A2CA;
	/**
	 * ATTRS_A0B0_A0B3 has two entries, A0B0 at 0 and A0B3 at 1. The ids between them, A0B1 and
	 * A0B2, are not in it; they open ATTRS_A0B1_A312 and ATTRS_A0B2_A1F7 instead.
	 */
	public static final int ATTRS_A0B0_A0B3_INDEX_A0B0;
	public static final int ATTRS_F1B7_A1F4_INDEX_F1BA;
	public static final int ATTRS_F00E_A351_INDEX_A2D4;
	/**
	 * The value is 0 because 16842804 (F034) is the smallest id in ATTRS_F034_A3A4. The same id
	 * also opens ATTRS_F034_A160, ATTRS_F034_A242, ATTRS_F034_F393, ATTRS_F034_A3A3 and
	 * ATTRS_F034_A04C, where it is likewise at 0.
	 */
	public static final int ATTRS_F034_A3A4_INDEX_F034;
	public static final int ATTRS_A0B0_A0B3_INDEX_A0B3;
	public static final int ATTRS_F1B7_A1F4_INDEX_A1DC;
	public static final int ATTRS_A3A1_INDEX_A3A1;
	public static final int ATTRS_F00E_A351_INDEX_A2D5;
	public static final int ATTRS_F034_A3A4_INDEX_F095;
	public static final int ATTRS_F1B7_A1F4_INDEX_A1E7;
	public static final int ATTRS_F00E_A351_INDEX_A2D6;
	public static final int ATTRS_F034_A3A4_INDEX_F098;
	public static final int ATTRS_A0B1_A312_INDEX_A0B1;
	public static final int ATTRS_F1B7_A1F4_INDEX_A1E8;
	/**
	 * ATTRS_F00E_A351 opens with five framework ids, F00E, F09A, F11F, F13F and F150, at positions
	 * 0 to 4, so its first app id, A069, is at 5.
	 */
	public static final int ATTRS_F00E_A351_INDEX_F00E;
	public static final int ATTRS_F00E_A351_INDEX_A2EB;
	public static final int ATTRS_F034_A3A4_INDEX_F0AB;
	/**
	 * A270 is the single entry of ATTRS_A270, where it is at 0. In ATTRS_A0B1_A312 it sits between
	 * A0B1 and A312, at position 1.
	 */
	public static final int ATTRS_A0B1_A312_INDEX_A270;
	public static final int ATTRS_F1B7_A1F4_INDEX_A1EF;
	public static final int ATTRS_A05F_INDEX_A05F;
	public static final int ATTRS_F00E_A351_INDEX_F09A;
	public static final int ATTRS_F00E_A351_INDEX_A2EC;
	public static final int ATTRS_F034_A3A4_INDEX_F11F;
	public static final int ATTRS_A0B1_A312_INDEX_A312;
	public static final int ATTRS_F1B7_A1F4_INDEX_A1F0;
	public static final int ATTRS_F00E_A351_INDEX_F11F;
	public static final int ATTRS_F00E_A351_INDEX_A2ED;
	public static final int ATTRS_F034_A3A4_INDEX_F14F;
	public static final int ATTRS_F1B7_A1F4_INDEX_A1F4;
	public static final int ATTRS_F00E_A351_INDEX_F13F;
	public static final int ATTRS_F00E_A351_INDEX_A336;
	public static final int ATTRS_F034_A3A4_INDEX_F1E5;
	/**
	 * ATTRS_A0F2_A0FC holds ten app ids from A0F2 to A0FC but skips A0F7 (2130903287), so A0F8 is
	 * at 5 rather than 6. A0F7 appears instead in ATTRS_F0D4_A345, at position 8.
	 */
	public static final int ATTRS_A0F2_A0FC_INDEX_A0F2;
	public static final int ATTRS_F00E_A351_INDEX_F150;
	public static final int ATTRS_F00E_A351_INDEX_A337;
	public static final int ATTRS_F034_A3A4_INDEX_A092;
	public static final int ATTRS_A0F2_A0FC_INDEX_A0F3;
	public static final int ATTRS_F00E_A351_INDEX_A069;
	public static final int ATTRS_F00E_A351_INDEX_A338;
	public static final int ATTRS_F034_A3A4_INDEX_A093;
	public static final int ATTRS_A080_A3F3_INDEX_A080;
	public static final int ATTRS_A0F2_A0FC_INDEX_A0F4;
	public static final int ATTRS_F00E_A351_INDEX_A06A;
	public static final int ATTRS_F00E_A351_INDEX_A339;
	public static final int ATTRS_F034_A3A4_INDEX_A096;
	public static final int ATTRS_A080_A3F3_INDEX_A3F3;
	public static final int ATTRS_A0F2_A0FC_INDEX_A0F5;
	public static final int ATTRS_F00E_A351_INDEX_A06B;
	public static final int ATTRS_F00E_A351_INDEX_A33A;
	public static final int ATTRS_F034_A3A4_INDEX_A097;
	public static final int ATTRS_A0F2_A0FC_INDEX_A0F6;
	public static final int ATTRS_F00E_A351_INDEX_A06C;
	public static final int ATTRS_F00E_A351_INDEX_A34F;
	public static final int ATTRS_F034_A3A4_INDEX_A099;
	public static final int ATTRS_A0F2_A0FC_INDEX_A0F8;
	public static final int ATTRS_F00E_A351_INDEX_A06D;
	public static final int ATTRS_F00E_A351_INDEX_A350;
	public static final int ATTRS_F034_A3A4_INDEX_A09A;
	/**
	 * ATTRS_A080_A3F3_COPY holds the same two ids as ATTRS_A080_A3F3, so this constant and
	 * ATTRS_A080_A3F3_INDEX_A080 are both 0. They differ only in which array their names tie them
	 * to.
	 */
	public static final int ATTRS_A080_A3F3_COPY_INDEX_A080;
	public static final int ATTRS_A0F2_A0FC_INDEX_A0F9;
	public static final int ATTRS_F00E_A351_INDEX_A06E;
	public static final int ATTRS_F00E_A351_INDEX_A351;
	public static final int ATTRS_F034_A3A4_INDEX_A09B;
	/**
	 * ATTRS_F220 holds only 16843296 (F220). That id also sits at position 2 of ATTRS_F0DA_A3F9,
	 * so this 0 is valid only for the one-entry array.
	 */
	public static final int ATTRS_F220_INDEX_F220;
	public static final int ATTRS_A080_A3F3_COPY_INDEX_A3F3;
	public static final int ATTRS_A0F2_A0FC_INDEX_A0FA;
	public static final int ATTRS_F00E_A351_INDEX_A06F;
	public static final int ATTRS_F034_A3A4_INDEX_A09D;
	public static final int ATTRS_A0F2_A0FC_INDEX_A0FB;
	public static final int ATTRS_F00E_A351_INDEX_A070;
	/**
	 * ATTRS_F034_A160 holds three ids, F034, A15F and A160, at positions 0, 1 and 2, each with a
	 * constant.
	 */
	public static final int ATTRS_F034_A160_INDEX_F034;
	public static final int ATTRS_F034_A3A4_INDEX_A09E;
	public static final int ATTRS_F0D4_A345_INDEX_F0D4;
	public static final int ATTRS_A313_A316_INDEX_A313;
	public static final int ATTRS_A0F2_A0FC_INDEX_A0FC;
	public static final int ATTRS_F00E_A351_INDEX_A071;
	public static final int ATTRS_F034_A160_INDEX_A15F;
	public static final int ATTRS_F034_A3A4_INDEX_A09F;
	public static final int ATTRS_F0D4_A345_INDEX_F1B7;
	public static final int ATTRS_A313_A316_INDEX_A316;
	public static final int ATTRS_F00E_A351_INDEX_A072;
	public static final int ATTRS_F034_A160_INDEX_A160;
	public static final int ATTRS_F034_A3A4_INDEX_A0A0;
	public static final int ATTRS_F0D4_A345_INDEX_F1B8;
	public static final int ATTRS_F00E_A351_INDEX_A073;
	public static final int ATTRS_F034_A3A4_INDEX_A0A1;
	public static final int ATTRS_F0D4_A345_INDEX_F1B9;
	/**
	 * ATTRS_F4B6_A242 and ATTRS_F034_A242 differ only in their first id. Both hold F57F (16844159)
	 * at 1 and A242 (2130903618) at 2, so their constants for those two ids have equal values.
	 */
	public static final int ATTRS_F4B6_A242_INDEX_F4B6;
	public static final int ATTRS_F00E_A351_INDEX_A0FD;
	public static final int ATTRS_A23C_A23E_INDEX_A23C;
	public static final int ATTRS_F034_A3A4_INDEX_A0A2;
	public static final int ATTRS_A058_A059_INDEX_A058;
	public static final int ATTRS_F0D4_A345_INDEX_F1BA;
	public static final int ATTRS_F4B6_A242_INDEX_F57F;
	public static final int ATTRS_F00E_A351_INDEX_A0FE;
	public static final int ATTRS_A23C_A23E_INDEX_A23D;
	public static final int ATTRS_F034_A3A4_INDEX_A0A3;
	public static final int ATTRS_A058_A059_INDEX_A059;
	public static final int ATTRS_F0D4_A345_INDEX_F1E5;
	public static final int ATTRS_F4B6_A242_INDEX_A242;
	/**
	 * ATTRS_F11F_A278 has eight entries: F11F at 0 and the app ids A022, A035, A049, A04C, A04D,
	 * A152 and A278 at 1 to 7, all with constants.
	 */
	public static final int ATTRS_F11F_A278_INDEX_F11F;
	public static final int ATTRS_F00E_A351_INDEX_A0FF;
	public static final int ATTRS_A23C_A23E_INDEX_A23E;
	public static final int ATTRS_F034_A3A4_INDEX_A0A8;
	public static final int ATTRS_F0D4_A345_INDEX_A04C;
	public static final int ATTRS_F11F_A278_INDEX_A022;
	public static final int ATTRS_F00E_A351_INDEX_A100;
	public static final int ATTRS_F034_A3A4_INDEX_A0A9;
	public static final int ATTRS_F00E_A3F2_INDEX_F00E;
	public static final int ATTRS_F0D4_A345_INDEX_A04D;
	public static final int ATTRS_F034_A242_INDEX_F034;
	public static final int ATTRS_F11F_A278_INDEX_A035;
	public static final int ATTRS_F00E_A351_INDEX_A101;
	public static final int ATTRS_F034_A3A4_INDEX_A0AA;
	public static final int ATTRS_F00E_A3F2_INDEX_A04C;
	public static final int ATTRS_F0D4_A345_INDEX_A0F7;
	public static final int ATTRS_F034_A242_INDEX_F57F;
	public static final int ATTRS_F11F_A278_INDEX_A049;
	public static final int ATTRS_F00E_A351_INDEX_A102;
	public static final int ATTRS_F034_A3A4_INDEX_A0AC;
	public static final int ATTRS_F00E_A3F2_INDEX_A04D;
	public static final int ATTRS_F0D4_A345_INDEX_A152;
	public static final int ATTRS_F034_A242_INDEX_A242;
	public static final int ATTRS_F11F_A278_INDEX_A04C;
	public static final int ATTRS_F00E_A351_INDEX_A159;
	public static final int ATTRS_F034_A3A4_INDEX_A0B4;
	public static final int ATTRS_F00E_A3F2_INDEX_A063;
	public static final int ATTRS_F0D4_A345_INDEX_A1C2;
	public static final int ATTRS_F11F_A278_INDEX_A04D;
	public static final int ATTRS_F00E_A351_INDEX_A15A;
	public static final int ATTRS_F034_A3A4_INDEX_A0B5;
	public static final int ATTRS_F00E_A3F2_INDEX_A152;
	public static final int ATTRS_F0D4_A345_INDEX_A1C4;
	public static final int ATTRS_F11F_A278_INDEX_A152;
	public static final int ATTRS_F00E_A351_INDEX_A15B;
	public static final int ATTRS_F034_A3A4_INDEX_A0B6;
	public static final int ATTRS_F00E_A3F2_INDEX_A161;
	public static final int ATTRS_F0D4_A345_INDEX_A1C5;
	/**
	 * ATTRS_A2A7_A3BA holds three app ids, A2A7, A34B and A3BA, at positions 0, 1 and 2.
	 */
	public static final int ATTRS_A2A7_A3BA_INDEX_A2A7;
	public static final int ATTRS_F11F_A278_INDEX_A278;
	public static final int ATTRS_F00E_A351_INDEX_A15C;
	public static final int ATTRS_F034_A3A4_INDEX_A0B7;
	public static final int ATTRS_F00E_A3F2_INDEX_A17E;
	public static final int ATTRS_F0D4_A345_INDEX_A1C6;
	public static final int ATTRS_A2A7_A3BA_INDEX_A34B;
	public static final int ATTRS_F00E_A351_INDEX_A15D;
	public static final int ATTRS_F034_A3A4_INDEX_A0B8;
	public static final int ATTRS_F00E_A3F2_INDEX_A17F;
	public static final int ATTRS_F0D4_A345_INDEX_A1C9;
	public static final int ATTRS_A2A7_A3BA_INDEX_A3BA;
	public static final int ATTRS_F00E_A351_INDEX_A15E;
	public static final int ATTRS_F034_A3A4_INDEX_A0B9;
	public static final int ATTRS_F00E_A3F2_INDEX_A1B6;
	public static final int ATTRS_F0D4_A345_INDEX_A1CA;
	public static final int ATTRS_F00E_A351_INDEX_A164;
	public static final int ATTRS_F034_A3A4_INDEX_A0BA;
	public static final int ATTRS_F00E_A3F2_INDEX_A1C1;
	public static final int ATTRS_F0D4_A345_INDEX_A301;
	/**
	 * ATTRS_F00E_A351 has 65 entries, at positions 0 to 64, and carries 63 constants here, more
	 * than any other array. Only A313 at 55 and A316 at 56 lack one.
	 */
	public static final int ATTRS_F00E_A351_INDEX_A165;
	
	/**
	 * Each array field is final only as a reference. Its int elements can still be written, and
	 * every reader shares the one array object, so writing or reordering elements would move ids
	 * away from the positions the INDEX constants give.
	 */
	public static final int[] ATTRS_A043_A3C5;
	/**
	 * One-entry array holding the framework id 16842931 (F0B3), which also opens ATTRS_F0B3_A23A
	 * and ATTRS_F0B3_F181.
	 */
	public static final int[] ATTRS_F0B3;
	public static final int[] ATTRS_F13F;
	/**
	 * Has length zero: it lists no attribute, no INDEX constant refers to it, and any element
	 * access on it throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] ATTRS_NONE;
	/**
	 * Despite the name, this is not a prefix or subset of ATTRS_A043_A3C5. It shares five ids with
	 * that array but also holds one that the longer array lacks.
	 */
	public static final int[] ATTRS_A043_A3C5_SHORT;
	public static final int[] ATTRS_A16B_A1D4;
	public static final int[] ATTRS_F0F2_A325;
	/**
	 * Holds the same six framework ids as ATTRS_F11C_F30D_COPY but is a separate array object. So
	 * == between the two is false while java.util.Arrays.equals returns true, and writing to one
	 * leaves the other as it is.
	 */
	public static final int[] ATTRS_F11C_F30D;
	public static final int[] ATTRS_F0D0_F199;
	public static final int[] ATTRS_F199_F44B;
	public static final int[] ATTRS_F0D4_A342;
	public static final int[] ATTRS_A33C_A340;
	public static final int[] ATTRS_A23C_A23E;
	public static final int[] ATTRS_F119_A3B8;
	public static final int[] ATTRS_F142_A3B5;
	public static final int[] ATTRS_F034_F393;
	public static final int[] ATTRS_F034_A3A3;
	/**
	 * No INDEX constant here points into this array, so positions in it have to be found by
	 * reading its contents in the static block.
	 */
	public static final int[] ATTRS_F057_A40A;
	public static final int[] ATTRS_A044_A3F6;
	public static final int[] ATTRS_F139_A3D6;
	public static final int[] ATTRS_A04C_A2BF;
	public static final int[] ATTRS_F140_A1DE;
	/**
	 * Has 18 entries: two framework ids followed by sixteen app ids. Constants cover positions 0
	 * to 16; the last id, A316 at 17, has none.
	 */
	public static final int[] ATTRS_F11F_A316;
	public static final int[] ATTRS_A030;
	public static final int[] ATTRS_F13F_A0ED;
	/**
	 * Has 42 entries: seven framework ids at 0 to 6, then 35 app ids. Constants cover every
	 * position except 38, which holds A316.
	 */
	public static final int[] ATTRS_F034_A3A4;
	public static final int[] ATTRS_A091_A328;
	public static final int[] ATTRS_A1D0_A1D3;
	public static final int[] ATTRS_A0B0_A0B3;
	public static final int[] ATTRS_A0B1_A312;
	public static final int[] ATTRS_A0BF_A3C6;
	public static final int[] ATTRS_A204_A205;
	public static final int[] ATTRS_F1A5_A031;
	public static final int[] ATTRS_F107_A081;
	/**
	 * ATTRS_F0C4_A3F8 and ATTRS_F0C4_A3DC start with the same entries but diverge after the
	 * thirteenth, so an id they share does not keep the same position in both.
	 */
	public static final int[] ATTRS_F0C4_A3F8;
	public static final int[] ATTRS_F0C4_A23B;
	public static final int[] ATTRS_A0DF_A2D7;
	public static final int[] ATTRS_F0C4_A3DC;
	public static final int[] ATTRS_A1F8_A341;
	public static final int[] ATTRS_F0B3_A23A;
	public static final int[] ATTRS_A03B_A11D;
	public static final int[] ATTRS_A039_A3A7;
	public static final int[] ATTRS_A0BE_A324;
	public static final int[] ATTRS_A058_A059;
	public static final int[] ATTRS_F00E_A3F2;
	public static final int[] ATTRS_A058;
	public static final int[] ATTRS_A1EE_A243;
	public static final int[] ATTRS_A19C_A1A2;
	public static final int[] ATTRS_F532_A3E1;
	public static final int[] ATTRS_F109_A1A7;
	public static final int[] ATTRS_F19D_F513;
	public static final int[] ATTRS_F1A5_F514;
	public static final int[] ATTRS_A033_A3FA;
	public static final int[] ATTRS_A2BC_A2C2;
	/**
	 * Close to ATTRS_F31F_A3FF but with 18 entries. It keeps framework ids 16843552 and 16843553,
	 * which that array skips, and lacks that array's four trailing ids, A3FC to A3FF.
	 */
	public static final int[] ATTRS_F31F_A3DC;
	/**
	 * ATTRS_F31F_A3FF and ATTRS_F31F_A3FE share their first sixteen entries and differ only at the
	 * tail. A3FE ends with A3FB to A3FE (2130904059 to 2130904062); A3FF ends with A3FC to A3FF
	 * (2130904060 to 2130904063).
	 */
	public static final int[] ATTRS_F31F_A3FF;
	public static final int[] ATTRS_A114_A3DA;
	public static final int[] ATTRS_F31F_A3FE;
	public static final int[] ATTRS_A1A9_A3E0;
	public static final int[] ATTRS_F0C4_A288;
	public static final int[] ATTRS_F0AF_A31D;
	public static final int[] ATTRS_F0B3_F181;
	public static final int[] ATTRS_A1CD_A1D1;
	public static final int[] ATTRS_F2AC_F2AD;
	public static final int[] ATTRS_A045_A048;
	public static final int[] ATTRS_A257_A25C;
	public static final int[] ATTRS_F220;
	public static final int[] ATTRS_F0D4_A345;
	public static final int[] ATTRS_A090_A328;
	public static final int[] ATTRS_F20D_A40D;
	public static final int[] ATTRS_F1B7_A1F4;
	public static final int[] ATTRS_F1E5_A345;
	public static final int[] ATTRS_A080_A3F3;
	public static final int[] ATTRS_A135_A13A;
	public static final int[] ATTRS_A080_A3F3_COPY;
	/**
	 * A313 (2130903827) and A316 (2130903830) appear together in many arrays here, at different
	 * positions in each. They are at 0 and 1 in this one, 16 and 17 in ATTRS_F11F_A316, 13 and 14
	 * in ATTRS_F00E_A3F2, 37 and 38 in ATTRS_F034_A3A4, and 55 and 56 in ATTRS_F00E_A351.
	 */
	public static final int[] ATTRS_A313_A316;
	public static final int[] ATTRS_F4B6_A242;
	public static final int[] ATTRS_F034_A242;
	public static final int[] ATTRS_A0B2_A1F7;
	public static final int[] ATTRS_A2A7_A3BA;
	public static final int[] ATTRS_F00E_F1E0;
	public static final int[] ATTRS_F002_A3CC;
	public static final int[] ATTRS_F0AE_A346;
	public static final int[] ATTRS_A289_A28E;
	public static final int[] ATTRS_A034_A3DA;
	public static final int[] ATTRS_A2B2_A2B5;
	public static final int[] ATTRS_A037_A31F;
	public static final int[] ATTRS_A122_A1FF;
	public static final int[] ATTRS_A384_A386;
	public static final int[] ATTRS_F155_A313;
	public static final int[] ATTRS_A04C_A281;
	public static final int[] ATTRS_A1AF_A282;
	public static final int[] ATTRS_F0D4_A348;
	public static final int[] ATTRS_A0AF_A383;
	public static final int[] ATTRS_A13C_A3CF;
	public static final int[] ATTRS_F176_A2B9;
	public static final int[] ATTRS_A33B;
	public static final int[] ATTRS_F0DC_A3F8;
	public static final int[] ATTRS_A270;
	public static final int[] ATTRS_A286_A3F4;
	public static final int[] ATTRS_A2BB_A2C1;
	public static final int[] ATTRS_F0C4_A334;
	public static final int[] ATTRS_A1D6;
	public static final int[] ATTRS_A05F;
	public static final int[] ATTRS_F0DA_A3F9;
	public static final int[] ATTRS_A0F2_A0FC;
	public static final int[] ATTRS_A0E7_A345;
	public static final int[] ATTRS_F00E_A3D5;
	public static final int[] ATTRS_A32B_A32D;
	public static final int[] ATTRS_F11F_A278;
	public static final int[] ATTRS_F0B2_A2DA;
	public static final int[] ATTRS_F0D0_A0DE;
	public static final int[] ATTRS_F11C_F30D_COPY;
	/**
	 * One-entry array of 16843161 (F199). That id is also at 1 in ATTRS_F0D0_F199 and at 0 in
	 * ATTRS_F199_F44B.
	 */
	public static final int[] ATTRS_F199;
	public static final int[] ATTRS_A124;
	public static final int[] ATTRS_F124_A3D8;
	public static final int[] ATTRS_A3F3;
	public static final int[] ATTRS_F002_F14F;
	public static final int[] ATTRS_A368_A382;
	public static final int[] ATTRS_F095_A3A3;
	public static final int[] ATTRS_A3A1;
	public static final int[] ATTRS_F00E_A351;
	public static final int[] ATTRS_F034_A160;
	public static final int[] ATTRS_F0AF_A3C4;
	public static final int[] ATTRS_F034_A04C;
	/**
	 * Holds framework ids only. Its eleven entries, 16843552 to 16843840, also appear in the same
	 * order at positions 1 to 11 of ATTRS_F31F_A3DC.
	 */
	public static final int[] ATTRS_F320_F440;
	public static final int[] ATTRS_F0D0_A3DB;
	public static final int[] ATTRS_A0DE_A2FE;
	public static final int[] ATTRS_F000_A3A5;
	public static final int[] ATTRS_F0D4_A04D;
	/**
	 * One-entry array of 16842948 (F0C4), the id that opens ATTRS_F0C4_A3F8, ATTRS_F0C4_A23B,
	 * ATTRS_F0C4_A3DC, ATTRS_F0C4_A288 and ATTRS_F0C4_A334.
	 */
	public static final int[] ATTRS_F0C4;
	public static final int[] ATTRS_F0D0_F0F3;
	
	static {
		// Runs once, when the class is first initialized. The language requires each blank final
		// above to be assigned exactly once here, so leaving out or repeating an assignment fails
		// compilation rather than leaving a default 0 or null.
		ATTRS_F11F_A316_INDEX_F11F = 0;
		// Trace: A161 is 0x7F030161, which is 2130903393. In ATTRS_F034_A3A4, seven framework ids
		// fill positions 0 to 6 and the 25 app ids A092 to A0BA fill 7 to 31. So 2130903393, the
		// next larger id, is at 32.
		ATTRS_F034_A3A4_INDEX_A161 = 32;
		ATTRS_F00E_A3F2_INDEX_A27C = 10;
		ATTRS_F0D4_A345_INDEX_A344 = 19;
		ATTRS_F00E_A351_INDEX_A166 = 30;
		ATTRS_F11F_A316_INDEX_F440 = 1;
		ATTRS_F034_A3A4_INDEX_A1B6 = 33;
		ATTRS_F00E_A3F2_INDEX_A2EF = 11;
		ATTRS_F0D4_A345_INDEX_A345 = 20;
		ATTRS_F00E_A351_INDEX_A167 = 31;
		ATTRS_F11F_A316_INDEX_A04C = 2;
		ATTRS_F034_A3A4_INDEX_A1C3 = 34;
		ATTRS_F00E_A3F2_INDEX_A301 = 12;
		ATTRS_F00E_A351_INDEX_A168 = 32;
		ATTRS_F11F_A316_INDEX_A05A = 3;
		ATTRS_F034_A3A4_INDEX_A1C8 = 35;
		ATTRS_F00E_A3F2_INDEX_A31E = 15;
		// 2130903184 - 2130903040 = 144 = 0x90, so A090 is the first and smallest id of
		// ATTRS_A090_A328 and takes position 0.
		ATTRS_A090_A328_INDEX_A090 = 0;
		ATTRS_F00E_A351_INDEX_A169 = 33;
		ATTRS_F11F_A316_INDEX_A05B = 4;
		ATTRS_F034_A3A4_INDEX_A301 = 36;
		ATTRS_F00E_A3F2_INDEX_A3F2 = 16;
		ATTRS_A090_A328_INDEX_A311 = 1;
		ATTRS_F00E_A351_INDEX_A16A = 34;
		ATTRS_F11F_A316_INDEX_A05C = 5;
		ATTRS_F034_A3A4_INDEX_A313 = 37;
		ATTRS_A090_A328_INDEX_A328 = 2;
		ATTRS_F00E_A351_INDEX_A16D = 35;
		ATTRS_F11F_A316_INDEX_A05D = 6;
		ATTRS_F034_A3A4_INDEX_A31E = 39;
		ATTRS_A058_INDEX_A058 = 0;
		ATTRS_F095_A3A3_INDEX_F095 = 0;
		ATTRS_F00E_A351_INDEX_A1B1 = 36;
		ATTRS_F11F_A316_INDEX_A05E = 7;
		ATTRS_F034_A3A4_INDEX_A3A0 = 40;
		ATTRS_F20D_A40D_INDEX_A11E = 1;
		ATTRS_F095_A3A3_INDEX_F096 = 1;
		ATTRS_F00E_A351_INDEX_A1B2 = 37;
		ATTRS_F11F_A316_INDEX_A060 = 8;
		ATTRS_F034_A3A4_INDEX_A3A4 = 41;
		ATTRS_A1EE_A243_INDEX_A1EE = 0;
		ATTRS_F20D_A40D_INDEX_A11F = 2;
		ATTRS_F095_A3A3_INDEX_F097 = 2;
		ATTRS_F00E_A351_INDEX_A1B3 = 38;
		ATTRS_F11F_A316_INDEX_A061 = 9;
		ATTRS_A1EE_A243_INDEX_A243 = 1;
		ATTRS_F20D_A40D_INDEX_A120 = 3;
		ATTRS_F095_A3A3_INDEX_F098 = 3;
		ATTRS_F00E_A351_INDEX_A1B4 = 39;
		ATTRS_F11F_A316_INDEX_A062 = 10;
		ATTRS_A091_A328_INDEX_A091 = 0;
		ATTRS_F20D_A40D_INDEX_A121 = 4;
		ATTRS_F095_A3A3_INDEX_F09A = 4;
		ATTRS_F00E_A351_INDEX_A1B9 = 40;
		ATTRS_F11F_A316_INDEX_A1AB = 11;
		ATTRS_A091_A328_INDEX_A0A4 = 1;
		ATTRS_F20D_A40D_INDEX_A2F6 = 6;
		ATTRS_F095_A3A3_INDEX_F09B = 5;
		ATTRS_F00E_A351_INDEX_A1BA = 41;
		ATTRS_F11F_A316_INDEX_A2BC = 12;
		ATTRS_A091_A328_INDEX_A0A5 = 2;
		ATTRS_F20D_A40D_INDEX_A40B = 7;
		ATTRS_F095_A3A3_INDEX_F161 = 6;
		ATTRS_F00E_A351_INDEX_A1BB = 42;
		ATTRS_F11F_A316_INDEX_A2BE = 13;
		ATTRS_A091_A328_INDEX_A0A6 = 3;
		ATTRS_F109_A1A7_INDEX_F109 = 0;
		ATTRS_F20D_A40D_INDEX_A40C = 8;
		ATTRS_F095_A3A3_INDEX_F162 = 7;
		ATTRS_F00E_A351_INDEX_A1BC = 43;
		ATTRS_F11F_A316_INDEX_A2BF = 14;
		ATTRS_A091_A328_INDEX_A311 = 4;
		ATTRS_F109_A1A7_INDEX_F200 = 1;
		ATTRS_F20D_A40D_INDEX_A40D = 9;
		ATTRS_F095_A3A3_INDEX_F163 = 8;
		ATTRS_F00E_A351_INDEX_A2C6 = 44;
		ATTRS_F11F_A316_INDEX_A2C2 = 15;
		ATTRS_A091_A328_INDEX_A326 = 5;
		ATTRS_F109_A1A7_INDEX_A1A7 = 2;
		ATTRS_F095_A3A3_INDEX_F164 = 9;
		ATTRS_F00E_A351_INDEX_A2C7 = 45;
		ATTRS_F11F_A316_INDEX_A313 = 16;
		ATTRS_A091_A328_INDEX_A328 = 6;
		ATTRS_F1B7_A1F4_INDEX_F1B7 = 0;
		ATTRS_F095_A3A3_INDEX_F3AC = 10;
		ATTRS_F00E_A351_INDEX_A2C8 = 46;
		ATTRS_F1B7_A1F4_INDEX_F1B8 = 1;
		ATTRS_A270_INDEX_A270 = 0;
		ATTRS_F095_A3A3_INDEX_A19B = 12;
		ATTRS_F00E_A351_INDEX_A2C9 = 47;
		ATTRS_F1B7_A1F4_INDEX_F1B9 = 2;
		ATTRS_F095_A3A3_INDEX_A387 = 14;
		ATTRS_F00E_A351_INDEX_A2CA = 48;
		ATTRS_A0B0_A0B3_INDEX_A0B0 = 0;
		ATTRS_F1B7_A1F4_INDEX_F1BA = 3;
		ATTRS_F00E_A351_INDEX_A2D4 = 49;
		ATTRS_F034_A3A4_INDEX_F034 = 0;
		ATTRS_A0B0_A0B3_INDEX_A0B3 = 1;
		ATTRS_F1B7_A1F4_INDEX_A1DC = 4;
		ATTRS_A3A1_INDEX_A3A1 = 0;
		ATTRS_F00E_A351_INDEX_A2D5 = 50;
		ATTRS_F034_A3A4_INDEX_F095 = 1;
		ATTRS_F1B7_A1F4_INDEX_A1E7 = 5;
		ATTRS_F00E_A351_INDEX_A2D6 = 51;
		ATTRS_F034_A3A4_INDEX_F098 = 2;
		ATTRS_A0B1_A312_INDEX_A0B1 = 0;
		ATTRS_F1B7_A1F4_INDEX_A1E8 = 6;
		// 16842766 - 16842752 = 14 = 0x0E, which gives the F00E in the name. As the smallest id of
		// ATTRS_F00E_A351 it is at 0, as it is in ATTRS_F00E_A3F2.
		ATTRS_F00E_A351_INDEX_F00E = 0;
		ATTRS_F00E_A351_INDEX_A2EB = 52;
		ATTRS_F034_A3A4_INDEX_F0AB = 3;
		ATTRS_A0B1_A312_INDEX_A270 = 1;
		ATTRS_F1B7_A1F4_INDEX_A1EF = 7;
		ATTRS_A05F_INDEX_A05F = 0;
		ATTRS_F00E_A351_INDEX_F09A = 1;
		ATTRS_F00E_A351_INDEX_A2EC = 53;
		ATTRS_F034_A3A4_INDEX_F11F = 4;
		ATTRS_A0B1_A312_INDEX_A312 = 2;
		ATTRS_F1B7_A1F4_INDEX_A1F0 = 8;
		ATTRS_F00E_A351_INDEX_F11F = 2;
		ATTRS_F00E_A351_INDEX_A2ED = 54;
		ATTRS_F034_A3A4_INDEX_F14F = 5;
		ATTRS_F1B7_A1F4_INDEX_A1F4 = 9;
		ATTRS_F00E_A351_INDEX_F13F = 3;
		// The value 57 follows A2ED at 54 because positions 55 and 56 hold A313 and A316. A336 to
		// A33A then run from 57 to 61.
		ATTRS_F00E_A351_INDEX_A336 = 57;
		ATTRS_F034_A3A4_INDEX_F1E5 = 6;
		ATTRS_A0F2_A0FC_INDEX_A0F2 = 0;
		ATTRS_F00E_A351_INDEX_F150 = 4;
		ATTRS_F00E_A351_INDEX_A337 = 58;
		ATTRS_F034_A3A4_INDEX_A092 = 7;
		ATTRS_A0F2_A0FC_INDEX_A0F3 = 1;
		ATTRS_F00E_A351_INDEX_A069 = 5;
		ATTRS_F00E_A351_INDEX_A338 = 59;
		ATTRS_F034_A3A4_INDEX_A093 = 8;
		ATTRS_A080_A3F3_INDEX_A080 = 0;
		ATTRS_A0F2_A0FC_INDEX_A0F4 = 2;
		ATTRS_F00E_A351_INDEX_A06A = 6;
		ATTRS_F00E_A351_INDEX_A339 = 60;
		ATTRS_F034_A3A4_INDEX_A096 = 9;
		ATTRS_A080_A3F3_INDEX_A3F3 = 1;
		ATTRS_A0F2_A0FC_INDEX_A0F5 = 3;
		ATTRS_F00E_A351_INDEX_A06B = 7;
		ATTRS_F00E_A351_INDEX_A33A = 61;
		ATTRS_F034_A3A4_INDEX_A097 = 10;
		ATTRS_A0F2_A0FC_INDEX_A0F6 = 4;
		ATTRS_F00E_A351_INDEX_A06C = 8;
		ATTRS_F00E_A351_INDEX_A34F = 62;
		ATTRS_F034_A3A4_INDEX_A099 = 11;
		ATTRS_A0F2_A0FC_INDEX_A0F8 = 5;
		ATTRS_F00E_A351_INDEX_A06D = 9;
		ATTRS_F00E_A351_INDEX_A350 = 63;
		ATTRS_F034_A3A4_INDEX_A09A = 12;
		ATTRS_A080_A3F3_COPY_INDEX_A080 = 0;
		ATTRS_A0F2_A0FC_INDEX_A0F9 = 6;
		ATTRS_F00E_A351_INDEX_A06E = 10;
		// 64 is the last valid position: ATTRS_F00E_A351 ends with 2130903889, which is
		// 0x7F030351.
		ATTRS_F00E_A351_INDEX_A351 = 64;
		ATTRS_F034_A3A4_INDEX_A09B = 13;
		ATTRS_F220_INDEX_F220 = 0;
		ATTRS_A080_A3F3_COPY_INDEX_A3F3 = 1;
		ATTRS_A0F2_A0FC_INDEX_A0FA = 7;
		ATTRS_F00E_A351_INDEX_A06F = 11;
		ATTRS_F034_A3A4_INDEX_A09D = 14;
		ATTRS_A0F2_A0FC_INDEX_A0FB = 8;
		ATTRS_F00E_A351_INDEX_A070 = 12;
		ATTRS_F034_A160_INDEX_F034 = 0;
		ATTRS_F034_A3A4_INDEX_A09E = 15;
		ATTRS_F0D4_A345_INDEX_F0D4 = 0;
		ATTRS_A313_A316_INDEX_A313 = 0;
		ATTRS_A0F2_A0FC_INDEX_A0FC = 9;
		ATTRS_F00E_A351_INDEX_A071 = 13;
		ATTRS_F034_A160_INDEX_A15F = 1;
		ATTRS_F034_A3A4_INDEX_A09F = 16;
		ATTRS_F0D4_A345_INDEX_F1B7 = 1;
		ATTRS_A313_A316_INDEX_A316 = 1;
		ATTRS_F00E_A351_INDEX_A072 = 14;
		ATTRS_F034_A160_INDEX_A160 = 2;
		ATTRS_F034_A3A4_INDEX_A0A0 = 17;
		ATTRS_F0D4_A345_INDEX_F1B8 = 2;
		ATTRS_F00E_A351_INDEX_A073 = 15;
		ATTRS_F034_A3A4_INDEX_A0A1 = 18;
		ATTRS_F0D4_A345_INDEX_F1B9 = 3;
		ATTRS_F4B6_A242_INDEX_F4B6 = 0;
		ATTRS_F00E_A351_INDEX_A0FD = 16;
		ATTRS_A23C_A23E_INDEX_A23C = 0;
		ATTRS_F034_A3A4_INDEX_A0A2 = 19;
		ATTRS_A058_A059_INDEX_A058 = 0;
		ATTRS_F0D4_A345_INDEX_F1BA = 4;
		ATTRS_F4B6_A242_INDEX_F57F = 1;
		ATTRS_F00E_A351_INDEX_A0FE = 17;
		ATTRS_A23C_A23E_INDEX_A23D = 1;
		ATTRS_F034_A3A4_INDEX_A0A3 = 20;
		ATTRS_A058_A059_INDEX_A059 = 1;
		ATTRS_F0D4_A345_INDEX_F1E5 = 5;
		ATTRS_F4B6_A242_INDEX_A242 = 2;
		ATTRS_F11F_A278_INDEX_F11F = 0;
		ATTRS_F00E_A351_INDEX_A0FF = 18;
		ATTRS_A23C_A23E_INDEX_A23E = 2;
		ATTRS_F034_A3A4_INDEX_A0A8 = 21;
		ATTRS_F0D4_A345_INDEX_A04C = 6;
		ATTRS_F11F_A278_INDEX_A022 = 1;
		ATTRS_F00E_A351_INDEX_A100 = 19;
		ATTRS_F034_A3A4_INDEX_A0A9 = 22;
		ATTRS_F00E_A3F2_INDEX_F00E = 0;
		ATTRS_F0D4_A345_INDEX_A04D = 7;
		ATTRS_F034_A242_INDEX_F034 = 0;
		ATTRS_F11F_A278_INDEX_A035 = 2;
		ATTRS_F00E_A351_INDEX_A101 = 20;
		ATTRS_F034_A3A4_INDEX_A0AA = 23;
		ATTRS_F00E_A3F2_INDEX_A04C = 1;
		ATTRS_F0D4_A345_INDEX_A0F7 = 8;
		ATTRS_F034_A242_INDEX_F57F = 1;
		ATTRS_F11F_A278_INDEX_A049 = 3;
		ATTRS_F00E_A351_INDEX_A102 = 21;
		ATTRS_F034_A3A4_INDEX_A0AC = 24;
		ATTRS_F00E_A3F2_INDEX_A04D = 2;
		ATTRS_F0D4_A345_INDEX_A152 = 9;
		ATTRS_F034_A242_INDEX_A242 = 2;
		ATTRS_F11F_A278_INDEX_A04C = 4;
		ATTRS_F00E_A351_INDEX_A159 = 22;
		ATTRS_F034_A3A4_INDEX_A0B4 = 25;
		ATTRS_F00E_A3F2_INDEX_A063 = 3;
		ATTRS_F0D4_A345_INDEX_A1C2 = 10;
		ATTRS_F11F_A278_INDEX_A04D = 5;
		ATTRS_F00E_A351_INDEX_A15A = 23;
		ATTRS_F034_A3A4_INDEX_A0B5 = 26;
		ATTRS_F00E_A3F2_INDEX_A152 = 4;
		ATTRS_F0D4_A345_INDEX_A1C4 = 11;
		// A152 (2130903378, since 2130903378 - 2130903040 = 338 = 0x152) is at 6 here. It is at 9
		// in ATTRS_F0D4_A345 and at 4 in ATTRS_F00E_A3F2.
		ATTRS_F11F_A278_INDEX_A152 = 6;
		ATTRS_F00E_A351_INDEX_A15B = 24;
		ATTRS_F034_A3A4_INDEX_A0B6 = 27;
		ATTRS_F00E_A3F2_INDEX_A161 = 5;
		ATTRS_F0D4_A345_INDEX_A1C5 = 12;
		ATTRS_A2A7_A3BA_INDEX_A2A7 = 0;
		ATTRS_F11F_A278_INDEX_A278 = 7;
		ATTRS_F00E_A351_INDEX_A15C = 25;
		ATTRS_F034_A3A4_INDEX_A0B7 = 28;
		ATTRS_F00E_A3F2_INDEX_A17E = 6;
		ATTRS_F0D4_A345_INDEX_A1C6 = 13;
		ATTRS_A2A7_A3BA_INDEX_A34B = 1;
		ATTRS_F00E_A351_INDEX_A15D = 26;
		ATTRS_F034_A3A4_INDEX_A0B8 = 29;
		ATTRS_F00E_A3F2_INDEX_A17F = 7;
		ATTRS_F0D4_A345_INDEX_A1C9 = 14;
		ATTRS_A2A7_A3BA_INDEX_A3BA = 2;
		ATTRS_F00E_A351_INDEX_A15E = 27;
		ATTRS_F034_A3A4_INDEX_A0B9 = 30;
		// 2130903478 - 2130903040 = 438 = 0x1B6, found at 8 in ATTRS_F00E_A3F2. The same id is at
		// 33 in ATTRS_F034_A3A4, matching ATTRS_F034_A3A4_INDEX_A1B6.
		ATTRS_F00E_A3F2_INDEX_A1B6 = 8;
		ATTRS_F0D4_A345_INDEX_A1CA = 15;
		ATTRS_F00E_A351_INDEX_A164 = 28;
		ATTRS_F034_A3A4_INDEX_A0BA = 31;
		ATTRS_F00E_A3F2_INDEX_A1C1 = 9;
		ATTRS_F0D4_A345_INDEX_A301 = 16;
		ATTRS_F00E_A351_INDEX_A165 = 29;
		
		// Name check: 2130903107 - 2130903040 = 67 = 0x43 gives A043 for the first entry, and
		// 2130904005 - 2130903040 = 965 = 0x3C5 gives A3C5 for the last. All 29 entries are app
		// ids.
		ATTRS_A043_A3C5 = new int[] { 2130903107, 2130903114, 2130903115, 2130903265, 2130903266, 2130903267, 2130903268, 2130903269,
				2130903270, 2130903323, 2130903347, 2130903348, 2130903378, 2130903472, 2130903479, 2130903485,
				2130903486, 2130903490, 2130903502, 2130903523, 2130903636, 2130903720, 2130903770, 2130903792,
				2130903793, 2130903882, 2130903886, 2130903993, 2130904005 };
		// 16842931 - 16842752 = 179 = 0xB3, the F0B3 in the name.
		ATTRS_F0B3 = new int[] { 16842931 };
		ATTRS_F13F = new int[] { 16843071 };
		// new int[0] allocates one empty array here, and every read of ATTRS_NONE sees that same
		// object.
		ATTRS_NONE = new int[0];
		// 2130903227 - 2130903040 = 187 = 0xBB, so this entry is A0BB, which ATTRS_A043_A3C5 does
		// not contain. The other five ids, A043, A04A, A1B0, A34E and A3C5, are in both arrays.
		ATTRS_A043_A3C5_SHORT = new int[] { 2130903107, 2130903114, 2130903227, 2130903472, 2130903886, 2130904005 };
		ATTRS_A16B_A1D4 = new int[] { 2130903403, 2130903508 };
		ATTRS_F0F2_A325 = new int[] { 16842994, 2130903164, 2130903165, 2130903625, 2130903626, 2130903716, 2130903842, 2130903845 };
		ATTRS_F11C_F30D = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
		ATTRS_F0D0_F199 = new int[] { 16842960, 16843161 };
		ATTRS_F199_F44B = new int[] { 16843161, 16843849, 16843850, 16843851 };
		ATTRS_F0D4_A342 = new int[] { 16842964, 16843919, 16844096, 2130903378, 2130903404, 2130903615, 2130903616, 2130903874 };
		ATTRS_A33C_A340 = new int[] { 2130903868, 2130903869, 2130903871, 2130903872 };
		ATTRS_A23C_A23E = new int[] { 2130903612, 2130903613, 2130903614 };
		ATTRS_F119_A3B8 = new int[] { 16843033, 2130903859, 2130903991, 2130903992 };
		ATTRS_F142_A3B5 = new int[] { 16843074, 2130903987, 2130903988, 2130903989 };
		ATTRS_F034_F393 = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
		ATTRS_F034_A3A3 = new int[] { 16842804, 2130903101, 2130903102, 2130903103, 2130903104, 2130903105, 2130903360, 2130903361,
				2130903362, 2130903363, 2130903365, 2130903366, 2130903367, 2130903368, 2130903382, 2130903429,
				2130903451, 2130903460, 2130903548, 2130903618, 2130903943, 2130903971 };
		// 16842839 - 16842752 = 87 = 0x57 names the first entry, and 2130904074 - 2130903040 =
		// 1034 = 0x40A names the last. The third entry, 2130903040, is 0x7F030000 itself, the
		// lowest app id.
		ATTRS_F057_A40A = new int[] { 16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
				2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
				2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
				2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
				2130903071, 2130903072, 2130903076, 2130903081, 2130903082, 2130903083, 2130903084, 2130903100,
				2130903140, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903166, 2130903167,
				2130903183, 2130903192, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240, 2130903241,
				2130903242, 2130903249, 2130903250, 2130903256, 2130903280, 2130903338, 2130903343, 2130903344,
				2130903350, 2130903355, 2130903370, 2130903371, 2130903374, 2130903375, 2130903377, 2130903485,
				2130903500, 2130903621, 2130903622, 2130903623, 2130903624, 2130903627, 2130903628, 2130903629,
				2130903630, 2130903631, 2130903632, 2130903633, 2130903634, 2130903635, 2130903747, 2130903748,
				2130903749, 2130903769, 2130903771, 2130903797, 2130903799, 2130903800, 2130903801, 2130903818,
				2130903821, 2130903823, 2130903824, 2130903856, 2130903857, 2130903908, 2130903954, 2130903956,
				2130903957, 2130903958, 2130903960, 2130903961, 2130903962, 2130903963, 2130903966, 2130903967,
				2130904007, 2130904008, 2130904009, 2130904010, 2130904055, 2130904065, 2130904066, 2130904067,
				2130904068, 2130904069, 2130904070, 2130904071, 2130904072, 2130904073, 2130904074 };
		ATTRS_A044_A3F6 = new int[] { 2130903108, 2130903118, 2130903119, 2130903121, 2130903122, 2130903123, 2130903487, 2130903488,
				2130903674, 2130903727, 2130904053, 2130904054 };
		ATTRS_F139_A3D6 = new int[] { 16843065, 2130903477, 2130903503, 2130903685, 2130903834, 2130903836, 2130904017, 2130904020,
				2130904022 };
		ATTRS_A04C_A2BF = new int[] { 2130903116, 2130903378, 2130903417, 2130903418, 2130903419, 2130903420, 2130903421, 2130903480,
				2130903719, 2130903740, 2130903742, 2130903743 };
		ATTRS_F140_A1DE = new int[] { 16843072, 2130903518 };
		ATTRS_F11F_A316 = new int[] { 16843039, 16843840, 2130903116, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134,
				2130903136, 2130903137, 2130903138, 2130903467, 2130903740, 2130903742, 2130903743, 2130903746,
				2130903827, 2130903830 };
		ATTRS_A030 = new int[] { 2130903088 };
		ATTRS_F13F_A0ED = new int[] { 16843071, 16843072, 2130903170, 2130903171, 2130903172, 2130903174, 2130903175, 2130903176,
				2130903271, 2130903272, 2130903274, 2130903275, 2130903277 };
		// Position 4 holds 16843039 (F11F), so ATTRS_F034_A3A4_INDEX_F11F is 4. F11F is at 0 in
		// ATTRS_F11F_A316 and at 2 in ATTRS_F00E_A351: another case of one id with a different
		// position per array.
		ATTRS_F034_A3A4 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903186, 2130903187,
				2130903190, 2130903191, 2130903193, 2130903194, 2130903195, 2130903197, 2130903198, 2130903199,
				2130903200, 2130903201, 2130903202, 2130903203, 2130903208, 2130903209, 2130903210, 2130903212,
				2130903220, 2130903221, 2130903222, 2130903223, 2130903224, 2130903225, 2130903226, 2130903393,
				2130903478, 2130903491, 2130903496, 2130903809, 2130903827, 2130903830, 2130903838, 2130903968,
				2130903972 };
		ATTRS_A091_A328 = new int[] { 2130903185, 2130903204, 2130903205, 2130903206, 2130903825, 2130903846, 2130903848 };
		ATTRS_A1D0_A1D3 = new int[] { 2130903504, 2130903506, 2130903507 };
		ATTRS_A0B0_A0B3 = new int[] { 2130903216, 2130903219 };
		ATTRS_A0B1_A312 = new int[] { 2130903217, 2130903664, 2130903826 };
		ATTRS_A0BF_A3C6 = new int[] { 2130903231, 2130903232, 2130903233, 2130903278, 2130903406, 2130903407, 2130903408, 2130903409,
				2130903410, 2130903411, 2130903412, 2130903413, 2130903416, 2130903462, 2130903677, 2130903813,
				2130903815, 2130903875, 2130903993, 2130903995, 2130903996, 2130904006 };
		ATTRS_A204_A205 = new int[] { 2130903556, 2130903557 };
		ATTRS_F1A5_A031 = new int[] { 16843173, 16843551, 2130903089 };
		ATTRS_F107_A081 = new int[] { 16843015, 2130903162, 2130903168, 2130903169 };
		ATTRS_F0C4_A3F8 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
				16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
				16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903092, 2130903125,
				2130903126, 2130903127, 2130903178, 2130903261, 2130903359, 2130903431, 2130903432, 2130903433,
				2130903434, 2130903435, 2130903436, 2130903437, 2130903438, 2130903439, 2130903440, 2130903441,
				2130903442, 2130903443, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903558,
				2130903559, 2130903560, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566,
				2130903567, 2130903568, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574,
				2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582,
				2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590,
				2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598,
				2130903599, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607,
				2130903608, 2130903710, 2130903711, 2130903755, 2130903763, 2130904026, 2130904028, 2130904056 };
		ATTRS_F0C4_A23B = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
				16843071, 16843072, 16843699, 16843700, 16843840, 2130903125, 2130903126, 2130903127, 2130903178,
				2130903258, 2130903261, 2130903431, 2130903432, 2130903433, 2130903434, 2130903435, 2130903436,
				2130903437, 2130903438, 2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903445,
				2130903446, 2130903447, 2130903448, 2130903449, 2130903550, 2130903558, 2130903559, 2130903560,
				2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568,
				2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576,
				2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584,
				2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592,
				2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903601,
				2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903611 };
		ATTRS_A0DF_A2D7 = new int[] { 2130903263, 2130903767 };
		// Compared with ATTRS_F0C4_A3F8, both share positions 0 to 12, up to 16843072, but this
		// array then inserts 16843189 and 16843190. So 16843551 sits at 15 here and at 13 there.
		// This array also adds 2130903337 and lacks the final 2130904056.
		ATTRS_F0C4_A3DC = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
				16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
				16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
				2130903092, 2130903125, 2130903126, 2130903127, 2130903178, 2130903261, 2130903337, 2130903359,
				2130903431, 2130903432, 2130903433, 2130903434, 2130903435, 2130903436, 2130903437, 2130903438,
				2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903445, 2130903446, 2130903447,
				2130903448, 2130903449, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903563,
				2130903564, 2130903565, 2130903566, 2130903567, 2130903568, 2130903569, 2130903570, 2130903571,
				2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579,
				2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587,
				2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595,
				2130903596, 2130903597, 2130903598, 2130903599, 2130903601, 2130903602, 2130903603, 2130903604,
				2130903605, 2130903606, 2130903607, 2130903608, 2130903710, 2130903711, 2130903755, 2130903763,
				2130904026, 2130904028 };
		ATTRS_A1F8_A341 = new int[] { 2130903544, 2130903873 };
		ATTRS_F0B3_A23A = new int[] { 16842931, 2130903553, 2130903554, 2130903555, 2130903600, 2130903609, 2130903610 };
		ATTRS_A03B_A11D = new int[] { 2130903099, 2130903317, 2130903318, 2130903319, 2130903320, 2130903321, 2130903322, 2130903324,
				2130903325 };
		ATTRS_A039_A3A7 = new int[] { 2130903097, 2130903098, 2130903124, 2130903235, 2130903364, 2130903466, 2130903855, 2130903975 };
		ATTRS_A0BE_A324 = new int[] { 2130903230, 2130903378, 2130903414, 2130903478, 2130903838, 2130903844 };
		ATTRS_A058_A059 = new int[] { 2130903128, 2130903129 };
		// Holds seventeen entries: one framework id, 16842766, at 0, then sixteen app ids at 1 to
		// 16. The last, 2130904050, is 0x7F0303F2.
		ATTRS_F00E_A3F2 = new int[] { 16842766, 2130903116, 2130903117, 2130903139, 2130903378, 2130903393, 2130903422, 2130903423,
				2130903478, 2130903489, 2130903676, 2130903791, 2130903809, 2130903827, 2130903830, 2130903838,
				2130904050 };
		ATTRS_A058 = new int[] { 2130903128 };
		ATTRS_A1EE_A243 = new int[] { 2130903534, 2130903619 };
		ATTRS_A19C_A1A2 = new int[] { 2130903452, 2130903453, 2130903454, 2130903455, 2130903456, 2130903457, 2130903458 };
		ATTRS_F532_A3E1 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903450, 2130903459, 2130903460, 2130903461,
				2130904033 };
		ATTRS_F109_A1A7 = new int[] { 16843017, 16843264, 2130903463 };
		ATTRS_F19D_F513 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
				16844049, 16844050, 16844051 };
		ATTRS_F1A5_F514 = new int[] { 16843173, 16844052 };
		ATTRS_A033_A3FA = new int[] { 2130903091, 2130903156, 2130903279, 2130903314, 2130903738, 2130903810, 2130903811, 2130903812,
				2130904058 };
		ATTRS_A2BC_A2C2 = new int[] { 2130903740, 2130903742, 2130903743, 2130903746 };
		ATTRS_F31F_A3DC = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
				16843560, 16843770, 16843840, 2130903316, 2130903465, 2130903710, 2130903712, 2130904026, 2130904028 };
		ATTRS_F31F_A3FF = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
				16843840, 2130903316, 2130903465, 2130903710, 2130903712, 2130904026, 2130904028, 2130904060,
				2130904061, 2130904062, 2130904063 };
		ATTRS_A114_A3DA = new int[] { 2130903316, 2130903359, 2130903465, 2130903542, 2130903712, 2130903755, 2130903757, 2130903758,
				2130903759, 2130903760, 2130903849, 2130904026 };
		ATTRS_F31F_A3FE = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
				16843840, 2130903316, 2130903465, 2130903710, 2130903712, 2130904026, 2130904028, 2130904059,
				2130904060, 2130904061, 2130904062 };
		ATTRS_A1A9_A3E0 = new int[] { 2130903465, 2130903712, 2130903713, 2130903714, 2130903729, 2130903731, 2130903732, 2130904030,
				2130904031, 2130904032 };
		ATTRS_F0C4_A288 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
				2130903125, 2130903126, 2130903127, 2130903178, 2130903261, 2130903558, 2130903559, 2130903560,
				2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568,
				2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576,
				2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584,
				2130903585, 2130903586, 2130903587, 2130903588, 2130903590, 2130903591, 2130903592, 2130903593,
				2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903601, 2130903602,
				2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903675, 2130903679,
				2130903684, 2130903688 };
		ATTRS_F0AF_A31D = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130903348, 2130903353, 2130903680, 2130903837 };
		ATTRS_F0B3_F181 = new int[] { 16842931, 16842996, 16842997, 16843137 };
		ATTRS_A1CD_A1D1 = new int[] { 2130903501, 2130903505 };
		ATTRS_F2AC_F2AD = new int[] { 16843436, 16843437 };
		ATTRS_A045_A048 = new int[] { 2130903109, 2130903110, 2130903111, 2130903112 };
		ATTRS_A257_A25C = new int[] { 2130903639, 2130903640, 2130903641, 2130903642, 2130903643, 2130903644 };
		ATTRS_F220 = new int[] { 16843296 };
		// Six framework ids fill positions 0 to 5, so the first app id, 2130903116 (A04C), is at
		// 6, matching ATTRS_F0D4_A345_INDEX_A04C.
		ATTRS_F0D4_A345 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903116, 2130903117, 2130903287,
				2130903378, 2130903490, 2130903492, 2130903493, 2130903494, 2130903497, 2130903498, 2130903809,
				2130903827, 2130903830, 2130903876, 2130903877 };
		ATTRS_A090_A328 = new int[] { 2130903184, 2130903825, 2130903848 };
		ATTRS_F20D_A40D = new int[] { 16843277, 2130903326, 2130903327, 2130903328, 2130903329, 2130903726, 2130903798, 2130904075,
				2130904076, 2130904077 };
		ATTRS_F1B7_A1F4 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130903516, 2130903527, 2130903528, 2130903535,
				2130903536, 2130903540 };
		ATTRS_F1E5_A345 = new int[] { 16843237, 2130903173, 2130903186, 2130903188, 2130903189, 2130903190, 2130903809, 2130903827,
				2130903830, 2130903870, 2130903876, 2130903877 };
		ATTRS_A080_A3F3 = new int[] { 2130903168, 2130904051 };
		ATTRS_A135_A13A = new int[] { 2130903349, 2130903351, 2130903352, 2130903354 };
		// A second array created with the same contents as ATTRS_A080_A3F3, not a reference to it.
		// The two are equal element by element but are different objects.
		ATTRS_A080_A3F3_COPY = new int[] { 2130903168, 2130904051 };
		ATTRS_A313_A316 = new int[] { 2130903827, 2130903830 };
		ATTRS_F4B6_A242 = new int[] { 16843958, 16844159, 2130903618 };
		ATTRS_F034_A242 = new int[] { 16842804, 16844159, 2130903618 };
		ATTRS_A0B2_A1F7 = new int[] { 2130903218, 2130903543 };
		ATTRS_A2A7_A3BA = new int[] { 2130903719, 2130903883, 2130903994 };
		ATTRS_F00E_F1E0 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
		ATTRS_F002_A3CC = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
				16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903075, 2130903090, 2130903264,
				2130903497, 2130903498, 2130903728, 2130903835, 2130904012 };
		ATTRS_F0AE_A346 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903790, 2130903878 };
		ATTRS_A289_A28E = new int[] { 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694 };
		ATTRS_A034_A3DA = new int[] { 2130903092, 2130903359, 2130903709, 2130903711, 2130903755, 2130904026 };
		ATTRS_A2B2_A2B5 = new int[] { 2130903730, 2130903733 };
		ATTRS_A037_A31F = new int[] { 2130903095, 2130903315, 2130903550, 2130903695, 2130903710, 2130903839 };
		ATTRS_A122_A1FF = new int[] { 2130903330, 2130903551 };
		ATTRS_A384_A386 = new int[] { 2130903940, 2130903941, 2130903942 };
		ATTRS_F155_A313 = new int[] { 16843093, 16843097, 16843173, 2130903638, 2130903827 };
		ATTRS_A04C_A281 = new int[] { 2130903116, 2130903378, 2130903514, 2130903515, 2130903520, 2130903521, 2130903524, 2130903525,
				2130903526, 2130903538, 2130903539, 2130903540, 2130903547, 2130903681 };
		ATTRS_A1AF_A282 = new int[] { 2130903471, 2130903682 };
		ATTRS_F0D4_A348 = new int[] { 16842964, 16842973, 16843039, 2130903378, 2130903471, 2130903515, 2130903517, 2130903519,
				2130903520, 2130903521, 2130903522, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531,
				2130903532, 2130903533, 2130903537, 2130903540, 2130903681, 2130903827, 2130903830, 2130903879,
				2130903880 };
		ATTRS_A0AF_A383 = new int[] { 2130903215, 2130903939 };
		ATTRS_A13C_A3CF = new int[] { 2130903356, 2130903357, 2130903358, 2130903617, 2130903671, 2130903678, 2130903715, 2130903724,
				2130903734, 2130904013, 2130904014, 2130904015 };
		ATTRS_F176_A2B9 = new int[] { 16843126, 16843465, 2130903737 };
		ATTRS_A33B = new int[] { 2130903867 };
		ATTRS_F0DC_A3F8 = new int[] { 16842972, 16843551, 2130903589, 2130903710, 2130904056 };
		ATTRS_A270 = new int[] { 2130903664 };
		ATTRS_A286_A3F4 = new int[] { 2130903686, 2130904052 };
		ATTRS_A2BB_A2C1 = new int[] { 2130903739, 2130903745 };
		ATTRS_F0C4_A334 = new int[] { 16842948, 16842987, 16842993, 2130903424, 2130903425, 2130903426, 2130903427, 2130903428,
				2130903552, 2130903807, 2130903854, 2130903860 };
		ATTRS_A1D6 = new int[] { 2130903510 };
		ATTRS_A05F = new int[] { 2130903135 };
		ATTRS_F0DA_A3F9 = new int[] { 16842970, 16843039, 16843296, 16843364, 2130903220, 2130903257, 2130903331, 2130903468,
				2130903499, 2130903549, 2130903794, 2130903795, 2130903816, 2130903817, 2130903881, 2130903890,
				2130904057 };
		ATTRS_A0F2_A0FC = new int[] { 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903288, 2130903289, 2130903290,
				2130903291, 2130903292 };
		ATTRS_A0E7_A345 = new int[] { 2130903271, 2130903272, 2130903273, 2130903274, 2130903275, 2130903276, 2130903277, 2130903827,
				2130903830, 2130903876, 2130903877 };
		ATTRS_F00E_A3D5 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130903469, 2130903470, 2130903545, 2130903546,
				2130903976, 2130903977, 2130903978, 2130903979, 2130903980, 2130903984, 2130903985, 2130903986,
				2130903990, 2130904017, 2130904018, 2130904019, 2130904021 };
		ATTRS_A32B_A32D = new int[] { 2130903851, 2130903852, 2130903853 };
		ATTRS_F11F_A278 = new int[] { 16843039, 2130903074, 2130903093, 2130903113, 2130903116, 2130903117, 2130903378, 2130903672 };
		ATTRS_F0B2_A2DA = new int[] { 16842930, 16843126, 16843131, 16843362, 2130903770 };
		ATTRS_F0D0_A0DE = new int[] { 16842960, 2130903262 };
		ATTRS_F11C_F30D_COPY = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
		ATTRS_F199 = new int[] { 16843161 };
		ATTRS_A124 = new int[] { 2130903332 };
		ATTRS_F124_A3D8 = new int[] { 16843044, 16843045, 16843074, 2130903841, 2130903858, 2130903904, 2130903905, 2130903909,
				2130903981, 2130903982, 2130903983, 2130904016, 2130904023, 2130904024 };
		ATTRS_A3F3 = new int[] { 2130904051 };
		ATTRS_F002_F14F = new int[] { 16842754, 16842994, 16843087 };
		ATTRS_A368_A382 = new int[] { 2130903912, 2130903913, 2130903914, 2130903915, 2130903916, 2130903917, 2130903918, 2130903919,
				2130903920, 2130903921, 2130903922, 2130903923, 2130903924, 2130903925, 2130903926, 2130903927,
				2130903928, 2130903929, 2130903930, 2130903931, 2130903932, 2130903933, 2130903934, 2130903936,
				2130903937, 2130903938 };
		// Twelve framework ids come first, 16842901 to 16844165, then four app ids. 16844165 -
		// 16842752 = 1413 = 0x585, the F585 at position 11 that has no constant.
		ATTRS_F095_A3A3 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
				16843108, 16843692, 16844165, 2130903451, 2130903460, 2130903943, 2130903971 };
		ATTRS_A3A1 = new int[] { 2130903969 };
		// Holds 65 entries: five framework ids, then sixty app ids from 2130903145 (A069) to
		// 2130903889 (A351). The constants above give positions for all but 55 and 56.
		ATTRS_F00E_A351 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 2130903145, 2130903146, 2130903147, 2130903148,
				2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155, 2130903293,
				2130903294, 2130903295, 2130903296, 2130903297, 2130903298, 2130903385, 2130903386, 2130903387,
				2130903388, 2130903389, 2130903390, 2130903396, 2130903397, 2130903398, 2130903399, 2130903400,
				2130903401, 2130903402, 2130903405, 2130903473, 2130903474, 2130903475, 2130903476, 2130903481,
				2130903482, 2130903483, 2130903484, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754,
				2130903764, 2130903765, 2130903766, 2130903787, 2130903788, 2130903789, 2130903827, 2130903830,
				2130903862, 2130903863, 2130903864, 2130903865, 2130903866, 2130903887, 2130903888, 2130903889 };
		ATTRS_F034_A160 = new int[] { 16842804, 2130903391, 2130903392 };
		ATTRS_F0AF_A3C4 = new int[] { 16842927, 16843072, 2130903163, 2130903228, 2130903229, 2130903265, 2130903266, 2130903267,
				2130903268, 2130903269, 2130903270, 2130903636, 2130903637, 2130903673, 2130903681, 2130903717,
				2130903718, 2130903770, 2130903882, 2130903884, 2130903885, 2130903993, 2130903997, 2130903998,
				2130903999, 2130904000, 2130904001, 2130904002, 2130904003, 2130904004 };
		ATTRS_F034_A04C = new int[] { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903116 };
		ATTRS_F320_F440 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
				16843770, 16843840 };
		ATTRS_F0D0_A3DB = new int[] { 16842960, 2130903106, 2130903259, 2130903260, 2130903373, 2130903551, 2130903707, 2130903755,
				2130903861, 2130904025, 2130904027 };
		ATTRS_A0DE_A2FE = new int[] { 2130903262, 2130903803, 2130903804, 2130903805, 2130903806 };
		ATTRS_F000_A3A5 = new int[] { 16842752, 16842970, 2130903741, 2130903744, 2130903973 };
		ATTRS_F0D4_A04D = new int[] { 16842964, 2130903116, 2130903117 };
		ATTRS_F0C4 = new int[] { 16842948 };
		// Three framework ids: F0D0, F0F2 and F0F3. 16842960 (F0D0) also opens ATTRS_F0D0_F199,
		// ATTRS_F0D0_A0DE and ATTRS_F0D0_A3DB.
		ATTRS_F0D0_F0F3 = new int[] { 16842960, 16842994, 16842995 };
	}
}
