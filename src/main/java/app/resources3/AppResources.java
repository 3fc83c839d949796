/*
 * Holds integer resource ids as constants, one nested holder class per kind, plus id arrays with
 * index constants for finding entries by position. Each decimal value is the hex in its field
 * name: res_7f030028 holds 0x7f030028, which is 2130903080 (0x7f000000 = 2130706432, plus 0x030028
 * = 196648). Within a holder the first byte is 0x7f and the second byte is shared, such as 0x03
 * for AttrRes and 0x05 for BoolRes, while the low 16 bits differ per entry. Nothing is computed at
 * run time beyond a few static initializer assignments.
 */
package app.resources3;

// Fields are named after the hex resource id they hold.
public final class AppResources {

    /**
     * The outer class and every nested holder have only a private constructor, so they are used
     * only through their static fields.
     */
    private AppResources() {}

    /**
     * Values run from 0x7f030028 to 0x7f030139, and several of them reappear as literal numbers
     * inside Styleable arrays, so a changed id here must also be changed there.
     */
    public static final class AttrRes {
        private AttrRes() {}
        public static final int res_7f030028 = 2130903080;
        public static final int res_7f030060 = 2130903136;
        public static final int res_7f03007c = 2130903164;
        public static final int res_7f03007e = 2130903166;
        public static final int res_7f03007f = 2130903167;
        public static final int res_7f030080 = 2130903168;
        public static final int res_7f030081 = 2130903169;
        public static final int res_7f030082 = 2130903170;
        public static final int res_7f030083 = 2130903171;
        public static final int res_7f030084 = 2130903172;
        public static final int res_7f030085 = 2130903173;
        public static final int res_7f030086 = 2130903174;
        public static final int res_7f03009b = 2130903195;
        public static final int res_7f03009f = 2130903199;
        public static final int res_7f0300a0 = 2130903200;
        public static final int res_7f0300a1 = 2130903201;
        public static final int res_7f0300a2 = 2130903202;
        public static final int res_7f0300a3 = 2130903203;
        public static final int res_7f0300a4 = 2130903204;
        public static final int res_7f0300fe = 2130903294;
        public static final int res_7f030139 = 2130903353;
    }

    /**
     * Second byte 0x05; the ids are sparse, with gaps such as the one between 0x7f050084 and
     * 0x7f0500b2.
     */
    public static final class BoolRes {
        private BoolRes() {}
        public static final int res_7f050057 = 2131034199;
        public static final int res_7f050058 = 2131034200;
        public static final int res_7f050059 = 2131034201;
        public static final int res_7f05006c = 2131034220;
        public static final int res_7f050070 = 2131034224;
        public static final int res_7f050082 = 2131034242;
        public static final int res_7f050083 = 2131034243;
        public static final int res_7f050084 = 2131034244;

        /**
         * Declared without an initializer and assigned in the static block below, so it is a blank
         * final rather than a compile-time constant: other classes read it at run time instead of
         * inlining the number, and it cannot serve as a switch case label. Reading it triggers
         * initialization of this class, which runs the static block first, so callers never see it
         * unset.
         */
        public static final int res_7f0500b4;
        public static final int res_7f0500b2 = 2131034290;
        public static final int res_7f0500b3 = 2131034291;

        public static final int res_7f0500b5 = 2131034293;

        static {
            // 2131034292 is 0x7f0500b4, which fills the gap between res_7f0500b3 and res_7f0500b5.
            res_7f0500b4 = 2131034292;
        }
    }

    /**
     * Second byte 0x06; entries form runs of consecutive ids, such as 0x7f060095 through
     * 0x7f0600a3.
     */
    public static final class ColorRes {
        private ColorRes() {}
        public static final int res_7f060069 = 2131099753;
        public static final int res_7f06006a = 2131099754;
        public static final int res_7f06006b = 2131099755;
        public static final int res_7f06006c = 2131099756;
        public static final int res_7f06006d = 2131099757;
        public static final int res_7f06006e = 2131099758;
        public static final int res_7f06006f = 2131099759;
        public static final int res_7f060095 = 2131099797;
        public static final int res_7f060096 = 2131099798;
        public static final int res_7f060097 = 2131099799;
        public static final int res_7f060098 = 2131099800;
        public static final int res_7f060099 = 2131099801;
        public static final int res_7f06009a = 2131099802;
        public static final int res_7f06009b = 2131099803;
        public static final int res_7f06009c = 2131099804;
        public static final int res_7f06009d = 2131099805;
        public static final int res_7f06009e = 2131099806;
        public static final int res_7f06009f = 2131099807;
        public static final int res_7f0600a0 = 2131099808;
        public static final int res_7f0600a1 = 2131099809;
        public static final int res_7f0600a2 = 2131099810;
        public static final int res_7f0600a3 = 2131099811;
        public static final int res_7f0600cb = 2131099851;
        public static final int res_7f0600cc = 2131099852;
        public static final int res_7f0600cd = 2131099853;
        public static final int res_7f0600ce = 2131099854;
    }

    /**
     * Second byte 0x07, in two consecutive runs, 0x7f0700de to 0x7f0700e9 and 0x7f07015a to
     * 0x7f07015d.
     */
    public static final class DimenRes {
        private DimenRes() {}
        public static final int res_7f0700de = 2131165406;
        public static final int res_7f0700df = 2131165407;
        public static final int res_7f0700e0 = 2131165408;
        public static final int res_7f0700e1 = 2131165409;
        public static final int res_7f0700e2 = 2131165410;
        public static final int res_7f0700e3 = 2131165411;
        public static final int res_7f0700e4 = 2131165412;
        public static final int res_7f0700e5 = 2131165413;
        public static final int res_7f0700e6 = 2131165414;
        public static final int res_7f0700e7 = 2131165415;
        public static final int res_7f0700e8 = 2131165416;
        public static final int res_7f0700e9 = 2131165417;
        public static final int res_7f07015a = 2131165530;
        public static final int res_7f07015b = 2131165531;
        public static final int res_7f07015c = 2131165532;
        public static final int res_7f07015d = 2131165533;
    }

    /**
     * Second byte 0x08; most fields are compile-time constants, but the last group below mixes
     * them with blank finals.
     */
    public static final class DrawableRes {
        private DrawableRes() {}
        public static final int res_7f080009 = 2131230729;
        public static final int res_7f080011 = 2131230737;
        public static final int res_7f080013 = 2131230739;
        public static final int res_7f080014 = 2131230740;
        public static final int res_7f08001b = 2131230747;
        public static final int res_7f08001c = 2131230748;
        public static final int res_7f080023 = 2131230755;
        public static final int res_7f080050 = 2131230800;
        public static final int res_7f080057 = 2131230807;
        public static final int res_7f08005f = 2131230815;

        public static final int res_7f08006e = 2131230830;

        public static final int res_7f080089 = 2131230857;
        public static final int res_7f08008a = 2131230858;
        public static final int res_7f080091 = 2131230865;
        public static final int res_7f080098 = 2131230872;
        public static final int res_7f080147 = 2131231047;
        public static final int res_7f080148 = 2131231048;
        public static final int res_7f08014b = 2131231051;
        public static final int res_7f08014f = 2131231055;

        public static final int res_7f080153 = 2131231059;
        public static final int res_7f08019b = 2131231131;

        public static final int res_7f08019e = 2131231134;

        public static final int res_7f08019f = 2131231135;
        public static final int res_7f0801ba = 2131231162;

        public static final int res_7f0801d1 = 2131231185;
        public static final int res_7f0801d2 = 2131231186;
        public static final int res_7f0801d3 = 2131231187;
        public static final int res_7f0801d4 = 2131231188;
        public static final int res_7f0801d5 = 2131231189;
        public static final int res_7f0801ee = 2131231214;
        public static final int res_7f080206 = 2131231238;
        public static final int res_7f08021f = 2131231263;
        public static final int res_7f080221 = 2131231265;
        public static final int res_7f080222 = 2131231266;
        public static final int res_7f080253 = 2131231315;
        public static final int res_7f080254 = 2131231316;
        public static final int res_7f08025c = 2131231324;
        public static final int res_7f08025d = 2131231325;
        public static final int res_7f08025e = 2131231326;
        public static final int res_7f080265 = 2131231333;
        public static final int res_7f080266 = 2131231334;
        public static final int res_7f08026a = 2131231338;
        public static final int res_7f08026b = 2131231339;
        public static final int res_7f08027a = 2131231354;

        /**
         * Like res_7f08029c and res_7f08029e, this field gets its value only in the static block,
         * while res_7f08029d among them is a plain constant, so code using all four inlines that
         * one and reads the other three at run time.
         */
        public static final int res_7f08029b;

        public static final int res_7f08029c;
        public static final int res_7f08029d = 2131231389;

        public static final int res_7f08029e;

        static {
            // Assigned in ascending id order; each value is its field's hex, for example
            // 2131231387 is 0x7f08029b (2130706432 plus 0x08029b = 524955).
            res_7f08029b = 2131231387;
            res_7f08029c = 2131231388;
            res_7f08029e = 2131231390;
        }

    }

    /**
     * Second byte 0x0a; ids 0x7f0a0082 through 0x7f0a0091 are a run of sixteen consecutive values.
     */
    public static final class IdRes {
        private IdRes() {}
        public static final int res_7f0a0082 = 2131361922;
        public static final int res_7f0a0083 = 2131361923;
        public static final int res_7f0a0084 = 2131361924;
        public static final int res_7f0a0085 = 2131361925;
        public static final int res_7f0a0086 = 2131361926;
        public static final int res_7f0a0087 = 2131361927;
        public static final int res_7f0a0088 = 2131361928;
        public static final int res_7f0a0089 = 2131361929;
        public static final int res_7f0a008a = 2131361930;
        public static final int res_7f0a008b = 2131361931;
        public static final int res_7f0a008c = 2131361932;
        public static final int res_7f0a008d = 2131361933;
        public static final int res_7f0a008e = 2131361934;
        public static final int res_7f0a008f = 2131361935;
        public static final int res_7f0a0090 = 2131361936;
        public static final int res_7f0a0091 = 2131361937;

        /**
         * The one blank final in this holder, set in the static block; the note on
         * BoolRes.res_7f0500b4 describes what that changes for callers.
         */
        public static final int res_7f0a00b3;

        static {
            // 2131361971 is 0x7f0a00b3 (2130706432 plus 0x0a00b3 = 655539).
            res_7f0a00b3 = 2131361971;
        }

    }

    /**
     * Second byte 0x0d rather than the 0x0a of IdRes, so these ids do not share IdRes's range
     * despite the similar name.
     */
    public static final class IdRes2 {
        private IdRes2() {}
        public static final int res_7f0d00f3 = 2131558643;
        public static final int res_7f0d00f4 = 2131558644;
        public static final int res_7f0d00f5 = 2131558645;
        public static final int res_7f0d00f6 = 2131558646;
        public static final int res_7f0d00f7 = 2131558647;
        public static final int res_7f0d00f8 = 2131558648;
        public static final int res_7f0d00f9 = 2131558649;
        public static final int res_7f0d00fa = 2131558650;
        public static final int res_7f0d00fb = 2131558651;
        public static final int res_7f0d00fc = 2131558652;

        public static final int res_7f0d0168 = 2131558760;
        public static final int res_7f0d0169 = 2131558761;

        public static final int res_7f0d016b = 2131558763;

        public static final int res_7f0d017c = 2131558780;
        public static final int res_7f0d017d = 2131558781;
    }

    /**
     * Second byte 0x0c; five entries, three of them consecutive at 0x7f0c016d to 0x7f0c016f.
     */
    public static final class LayoutRes {
        private LayoutRes() {}
        public static final int res_7f0c0065 = 2131492965;
        public static final int res_7f0c0112 = 2131493138;
        public static final int res_7f0c016d = 2131493229;
        public static final int res_7f0c016e = 2131493230;
        public static final int res_7f0c016f = 2131493231;
    }

    /**
     * Second byte 0x09; only two entries, 0x7f090002 and 0x7f090004.
     */
    public static final class MenuRes {
        private MenuRes() {}
        public static final int res_7f090002 = 2131296258;
        public static final int res_7f090004 = 2131296260;
    }

    // Attribute id arrays, named after their first two entries, and the index of each entry within its array.
    public static final class Styleable {
        /**
         * Each int constant gives the position of one id in the array whose name it extends, and
         * its final hex group names the id found at that position.
         */
        private Styleable() {}
        /**
         * These three indexes belong to the array attrs_010101a5_0101031f declared near the end of
         * the class; index 2 points at 2130903080, the value of AttrRes.res_7f030028.
         */
        public static final int attrs_010101a5_0101031f_010101a5 = 0;
        public static final int attrs_010101a5_0101031f_0101031f = 1;
        public static final int attrs_010101a5_0101031f_7f030028 = 2;
        /**
         * Indexes into attrs_7f03009b_7f0300fe at the end of the class, whose two entries equal
         * AttrRes.res_7f03009b and AttrRes.res_7f0300fe.
         */
        public static final int attrs_7f03009b_7f0300fe_7f03009b = 0;
        public static final int attrs_7f03009b_7f0300fe_7f0300fe = 1;

        /**
         * The first entry, 16842931, is 0x010100b3 and lies outside the 0x7f range; the other six
         * equal AttrRes.res_7f03009f through res_7f0300a4 in order, written as numbers rather than
         * field references.
         */
        public static final int[] attrs_010100b3_7f03009f = {16842931, 2130903199, 2130903200, 2130903201, 2130903202, 2130903203, 2130903204};

        /**
         * Index constants run 0 to 6 in array order, so
         * attrs_010100b3_7f03009f[attrs_010100b3_7f03009f_7f0300a2] is 2130903202; reordering the
         * array without renumbering these would make lookups return ids other than the ones their
         * names give.
         */
        public static final int attrs_010100b3_7f03009f_010100b3 = 0;
        public static final int attrs_010100b3_7f03009f_7f03009f = 1;
        public static final int attrs_010100b3_7f03009f_7f0300a0 = 2;
        public static final int attrs_010100b3_7f03009f_7f0300a1 = 3;
        public static final int attrs_010100b3_7f03009f_7f0300a2 = 4;
        public static final int attrs_010100b3_7f03009f_7f0300a3 = 5;
        public static final int attrs_010100b3_7f03009f_7f0300a4 = 6;

        /**
         * All six entries equal AttrRes.res_7f03007e through res_7f030083, again as literal
         * numbers that must be kept in step with those fields by hand.
         */
        public static final int[] attrs_7f03007e_7f03007f = {2130903166, 2130903167, 2130903168, 2130903169, 2130903170, 2130903171};

        public static final int attrs_7f03007e_7f03007f_7f03007e = 0;
        public static final int attrs_7f03007e_7f03007f_7f03007f = 1;
        public static final int attrs_7f03007e_7f03007f_7f030080 = 2;
        public static final int attrs_7f03007e_7f03007f_7f030081 = 3;
        public static final int attrs_7f03007e_7f03007f_7f030082 = 4;
        public static final int attrs_7f03007e_7f03007f_7f030083 = 5;

        /**
         * Ten entries sorted ascending: five in the 0x0101 range followed by five 0x7f03 ids with
         * gaps between them, so the suffixes of the index constants, not a simple count, tell
         * which id sits where.
         */
        public static final int[] attrs_01010532_01010533 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903164, 2130903172, 2130903173, 2130903174, 2130903353};

        public static final int attrs_01010532_01010533_01010532 = 0;
        public static final int attrs_01010532_01010533_01010533 = 1;
        /**
         * Index 2 holds 16844095, which is 0x0101053f (16844095 minus 0x01010000 = 16842752 leaves
         * 1343 = 0x53f), matching this constant's suffix.
         */
        public static final int attrs_01010532_01010533_0101053f = 2;
        public static final int attrs_01010532_01010533_0101056f = 3;
        public static final int attrs_01010532_01010533_01010570 = 4;
        public static final int attrs_01010532_01010533_7f03007c = 5;
        public static final int attrs_01010532_01010533_7f030084 = 6;
        public static final int attrs_01010532_01010533_7f030085 = 7;
        public static final int attrs_01010532_01010533_7f030086 = 8;
        public static final int attrs_01010532_01010533_7f030139 = 9;

        /**
         * Twelve ids, all in the 0x0101 range and sorted ascending; the constants below map each
         * one to a position from 0 to 11.
         */
        public static final int[] attrs_0101019d_0101019e = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static final int attrs_0101019d_0101019e_0101019d = 0;
        public static final int attrs_0101019d_0101019e_0101019e = 1;
        public static final int attrs_0101019d_0101019e_010101a1 = 2;
        public static final int attrs_0101019d_0101019e_010101a2 = 3;
        public static final int attrs_0101019d_0101019e_010101a3 = 4;
        public static final int attrs_0101019d_0101019e_010101a4 = 5;
        public static final int attrs_0101019d_0101019e_01010201 = 6;
        public static final int attrs_0101019d_0101019e_0101020b = 7;
        public static final int attrs_0101019d_0101019e_01010510 = 8;
        public static final int attrs_0101019d_0101019e_01010511 = 9;
        public static final int attrs_0101019d_0101019e_01010512 = 10;
        public static final int attrs_0101019d_0101019e_01010513 = 11;

        /**
         * Two entries, 0x010101a5 and 0x01010514 (16842752 plus 1300); the first is also the first
         * entry of attrs_010101a5_0101031f.
         */
        public static final int[] attrs_010101a5_01010514 = {16843173, 16844052};

        public static final int attrs_010101a5_01010514_010101a5 = 0;
        public static final int attrs_010101a5_01010514_01010514 = 1;

        /**
         * Its index constants are declared at the top of this class rather than beside it; the
         * third entry, 2130903080, equals AttrRes.res_7f030028.
         */
        public static final int[] attrs_010101a5_0101031f = {16843173, 16843551, 2130903080};

        /**
         * Indexed by attrs_7f03009b_7f0300fe_7f03009b (0) and attrs_7f03009b_7f0300fe_7f0300fe (1)
         * near the top of the class.
         */
        public static final int[] attrs_7f03009b_7f0300fe = {2130903195, 2130903294};
    }
}
