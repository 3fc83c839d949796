/*
 * Holds fixed integer resource identifiers grouped by kind in nested constant-only classes, plus
 * attribute arrays and the position of each attribute inside them. Every constant is named RES_ or
 * INDEX_ followed by the hexadecimal form of a value, so RES_7F060069 holds 0x7F060069, which is
 * 2131099753. Within one RES_ class all values share the same upper sixteen bits, and each of
 * those classes uses a different pair. The index constants in AttrSets only make sense together
 * with the arrays declared beside them, which are read by those positions. No type here can be
 * instantiated, so all access is static.
 */
package app.analytics;

/**
 * Acts only as a namespace: the private constructor at the bottom keeps it from being
 * instantiated, and being final it cannot be subclassed.
 */
public final class ResourceIds {

    /**
     * 属性数组及各属性在数组中的下标
     */
    public static final class AttrSets {
        /**
         * Each INDEX constant is named ATTRS_<array>_INDEX_<entry> and gives that entry's position
         * within the named array; ATTRS_01010532_INDEX_7F030085 is 7 because ATTRS_01010532[7] is
         * 2130903173, which is 0x7F030085. Reordering or inserting into an array without
         * renumbering these breaks every lookup by position.
         */
        public static final int ATTRS_01010532_INDEX_7F030085 = 7;
        public static final int ATTRS_01010532_INDEX_7F030086 = 8;
        public static final int ATTRS_01010532_INDEX_7F030139 = 9;
        /**
         * Positions in ATTRS_7F03009B: index 0 is 0x7F03009B (2130903195), the array's own first
         * entry, and index 1 is 0x7F0300FE (2130903294).
         */
        public static final int ATTRS_7F03009B_INDEX_7F03009B = 0;
        public static final int ATTRS_7F03009B_INDEX_7F0300FE = 1;
        /**
         * Positions in ATTRS_010100B3, which starts with 16842931 (0x010100B3) and then runs
         * 0x7F03009F to 0x7F0300A4 in order, so indices 1 through 6 follow the low byte 0x9F
         * through 0xA4.
         */
        public static final int ATTRS_010100B3_INDEX_010100B3 = 0;
        public static final int ATTRS_010100B3_INDEX_7F03009F = 1;
        public static final int ATTRS_010100B3_INDEX_7F0300A0 = 2;
        public static final int ATTRS_010100B3_INDEX_7F0300A1 = 3;
        public static final int ATTRS_010100B3_INDEX_7F0300A2 = 4;
        public static final int ATTRS_010100B3_INDEX_7F0300A3 = 5;
        public static final int ATTRS_010100B3_INDEX_7F0300A4 = 6;
        /**
         * Positions in ATTRS_7F03007E, six consecutive values 0x7F03007E to 0x7F030083, so each
         * index equals the value minus 2130903166.
         */
        public static final int ATTRS_7F03007E_INDEX_7F03007E = 0;
        public static final int ATTRS_7F03007E_INDEX_7F03007F = 1;
        public static final int ATTRS_7F03007E_INDEX_7F030080 = 2;
        public static final int ATTRS_7F03007E_INDEX_7F030081 = 3;
        public static final int ATTRS_7F03007E_INDEX_7F030082 = 4;
        public static final int ATTRS_7F03007E_INDEX_7F030083 = 5;
        /**
         * Positions in ATTRS_01010532, whose ten entries are in ascending order: the five values
         * beginning 0x0101 sit at indices 0 to 4 and the 0x7F03 values at 5 to 9; indices 7, 8 and
         * 9 for this same array are declared first, above.
         */
        public static final int ATTRS_01010532_INDEX_01010532 = 0;
        public static final int ATTRS_01010532_INDEX_01010533 = 1;
        public static final int ATTRS_01010532_INDEX_0101053F = 2;
        public static final int ATTRS_01010532_INDEX_0101056F = 3;
        public static final int ATTRS_01010532_INDEX_01010570 = 4;
        public static final int ATTRS_01010532_INDEX_7F03007C = 5;
        public static final int ATTRS_01010532_INDEX_7F030084 = 6;
        /**
         * Each array is named after its first element and lists its values in ascending order, so
         * an INDEX constant equals its entry's rank; several 0x7F03 entries also appear as
         * Styleable constants, for example 2130903195 is Styleable.RES_7F03009B.
         */
        public static final int[] ATTRS_7F03009B = {2130903195, 2130903294};
        public static final int[] ATTRS_010100B3 = {16842931, 2130903199, 2130903200, 2130903201, 2130903202, 2130903203, 2130903204};
        public static final int[] ATTRS_7F03007E = {2130903166, 2130903167, 2130903168, 2130903169, 2130903170, 2130903171};
        /**
         * Spans two source lines but is one array of ten values; 2130903353 (0x7F030139) at the
         * end is index 9.
         */
        public static final int[] ATTRS_01010532 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903164, 2130903172,
                2130903173, 2130903174, 2130903353};

        /**
         * Private so the nested holder cannot be created; every nested class below closes the same
         * way.
         */
        private AttrSets() {
        }
    }

    /**
     * Bool values lie in 0x7F06xxxx as two consecutive runs, 0x69 to 0x6D and 0x95 to 0xA3; each
     * is 2131099648 plus its low hex part, so 0x69 gives 2131099753.
     */
    public static final class Bool {
        public static final int RES_7F060069 = 2131099753;
        public static final int RES_7F06006A = 2131099754;
        public static final int RES_7F06006B = 2131099755;
        public static final int RES_7F06006C = 2131099756;
        public static final int RES_7F06006D = 2131099757;
        public static final int RES_7F060095 = 2131099797;
        public static final int RES_7F060096 = 2131099798;
        public static final int RES_7F060097 = 2131099799;
        public static final int RES_7F060098 = 2131099800;
        public static final int RES_7F060099 = 2131099801;
        public static final int RES_7F06009A = 2131099802;
        public static final int RES_7F06009B = 2131099803;
        public static final int RES_7F06009C = 2131099804;
        public static final int RES_7F06009D = 2131099805;
        public static final int RES_7F06009E = 2131099806;
        public static final int RES_7F06009F = 2131099807;
        public static final int RES_7F0600A0 = 2131099808;
        public static final int RES_7F0600A1 = 2131099809;
        public static final int RES_7F0600A2 = 2131099810;
        public static final int RES_7F0600A3 = 2131099811;

        private Bool() {
        }
    }

    /**
     * Color2 values all start 0x7F0A, so each is 2131361792 plus its low part; RES_7F0A0082 is
     * 2131361792 plus 130.
     */
    public static final class Color2 {
        public static final int RES_7F0A0082 = 2131361922;
        public static final int RES_7F0A0083 = 2131361923;
        public static final int RES_7F0A0085 = 2131361925;
        public static final int RES_7F0A0086 = 2131361926;
        public static final int RES_7F0A0087 = 2131361927;
        public static final int RES_7F0A0088 = 2131361928;
        public static final int RES_7F0A0089 = 2131361929;
        public static final int RES_7F0A008A = 2131361930;
        public static final int RES_7F0A008B = 2131361931;
        public static final int RES_7F0A008C = 2131361932;
        public static final int RES_7F0A008D = 2131361933;
        public static final int RES_7F0A008E = 2131361934;
        public static final int RES_7F0A008F = 2131361935;
        public static final int RES_7F0A0090 = 2131361936;
        public static final int RES_7F0A0091 = 2131361937;

        private Color2() {
        }
    }

    /**
     * Dimen holds two values in 0x7F09xxxx: 2131296256 plus 2 and plus 4.
     */
    public static final class Dimen {
        public static final int RES_7F090002 = 2131296258;
        public static final int RES_7F090004 = 2131296260;

        private Dimen() {
        }
    }

    /**
     * Drawable2 constants are not in numeric order, 0x7F0801D5 coming before 0x7F080009, so find
     * them by name rather than by place; each equals 2131230720 plus its last three hex digits,
     * e.g. 0x1D5 = 469 gives 2131231189.
     */
    public static final class Drawable2 {
        public static final int RES_7F0801D5 = 2131231189;
        public static final int RES_7F08021F = 2131231263;
        public static final int RES_7F080221 = 2131231265;
        public static final int RES_7F080222 = 2131231266;
        public static final int RES_7F080253 = 2131231315;
        public static final int RES_7F080254 = 2131231316;
        public static final int RES_7F08025C = 2131231324;
        public static final int RES_7F080265 = 2131231333;
        public static final int RES_7F080266 = 2131231334;
        public static final int RES_7F08026A = 2131231338;
        public static final int RES_7F08026B = 2131231339;
        public static final int RES_7F08027A = 2131231354;
        public static final int RES_7F080009 = 2131230729;
        public static final int RES_7F080011 = 2131230737;
        public static final int RES_7F080013 = 2131230739;
        public static final int RES_7F080014 = 2131230740;
        public static final int RES_7F08001B = 2131230747;
        public static final int RES_7F08001C = 2131230748;
        public static final int RES_7F080023 = 2131230755;
        public static final int RES_7F080050 = 2131230800;
        public static final int RES_7F080057 = 2131230807;
        public static final int RES_7F08005F = 2131230815;
        public static final int RES_7F08006E = 2131230830;
        public static final int RES_7F080089 = 2131230857;
        public static final int RES_7F08008A = 2131230858;
        public static final int RES_7F080098 = 2131230872;
        public static final int RES_7F080147 = 2131231047;
        public static final int RES_7F080148 = 2131231048;
        public static final int RES_7F08014F = 2131231055;
        public static final int RES_7F080153 = 2131231059;
        public static final int RES_7F08019B = 2131231131;
        public static final int RES_7F08019E = 2131231134;
        public static final int RES_7F08019F = 2131231135;
        public static final int RES_7F0801BA = 2131231162;
        public static final int RES_7F0801D1 = 2131231185;
        public static final int RES_7F0801D2 = 2131231186;
        public static final int RES_7F0801D3 = 2131231187;
        public static final int RES_7F0801D4 = 2131231188;

        private Drawable2() {
        }
    }

    /**
     * Id values are 2131558400 (0x7F0D0000) plus the low hex part, e.g. 0xF3 = 243 gives
     * 2131558643.
     */
    public static final class Id {
        public static final int RES_7F0D00F3 = 2131558643;
        public static final int RES_7F0D00F4 = 2131558644;
        public static final int RES_7F0D00F5 = 2131558645;
        public static final int RES_7F0D00F6 = 2131558646;
        public static final int RES_7F0D00F7 = 2131558647;
        public static final int RES_7F0D00F8 = 2131558648;
        public static final int RES_7F0D00F9 = 2131558649;
        public static final int RES_7F0D00FA = 2131558650;
        public static final int RES_7F0D00FB = 2131558651;
        public static final int RES_7F0D00FC = 2131558652;
        public static final int RES_7F0D0168 = 2131558760;
        public static final int RES_7F0D0169 = 2131558761;
        public static final int RES_7F0D016B = 2131558763;

        private Id() {
        }
    }

    /**
     * Inside ResourceIds this nested name hides java.lang.Integer, so code in this file that needs
     * the wrapper type must name it fully qualified; the values run from 0x7F0700DE (2131165406)
     * to 0x7F0700E9 in steps of one.
     */
    public static final class Integer {
        public static final int RES_7F0700DE = 2131165406;
        public static final int RES_7F0700DF = 2131165407;
        public static final int RES_7F0700E0 = 2131165408;
        public static final int RES_7F0700E1 = 2131165409;
        public static final int RES_7F0700E2 = 2131165410;
        public static final int RES_7F0700E3 = 2131165411;
        public static final int RES_7F0700E4 = 2131165412;
        public static final int RES_7F0700E5 = 2131165413;
        public static final int RES_7F0700E6 = 2131165414;
        public static final int RES_7F0700E7 = 2131165415;
        public static final int RES_7F0700E8 = 2131165416;
        public static final int RES_7F0700E9 = 2131165417;

        private Integer() {
        }
    }

    /**
     * Layout holds a single value; 0x7F0C0112 is 2131492864 plus 274.
     */
    public static final class Layout {
        public static final int RES_7F0C0112 = 2131493138;

        private Layout() {
        }
    }

    /**
     * 0x7F040000 has a zero low half, so its decimal 2130968576 is just the base of its group.
     */
    public static final class Menu {
        public static final int RES_7F040000 = 2130968576;

        private Menu() {
        }
    }

    /**
     * Style values start from 0x7F050000 (2131034112); 0x57 = 87 gives 2131034199.
     */
    public static final class Style {
        public static final int RES_7F050057 = 2131034199;
        public static final int RES_7F050058 = 2131034200;
        public static final int RES_7F050059 = 2131034201;
        public static final int RES_7F05006C = 2131034220;
        public static final int RES_7F050082 = 2131034242;
        public static final int RES_7F050083 = 2131034243;
        public static final int RES_7F050084 = 2131034244;

        private Style() {
        }
    }

    /**
     * Styleable holds single attribute values; most match an entry of an AttrSets array by number,
     * while 0x7F030060 (2130903136) appears in no array.
     */
    public static final class Styleable {
        public static final int RES_7F030060 = 2130903136;
        public static final int RES_7F03007C = 2130903164;
        public static final int RES_7F03007E = 2130903166;
        public static final int RES_7F03007F = 2130903167;
        public static final int RES_7F030080 = 2130903168;
        public static final int RES_7F030081 = 2130903169;
        public static final int RES_7F030082 = 2130903170;
        public static final int RES_7F030083 = 2130903171;
        public static final int RES_7F030084 = 2130903172;
        public static final int RES_7F030086 = 2130903174;
        public static final int RES_7F03009B = 2130903195;
        public static final int RES_7F03009F = 2130903199;
        public static final int RES_7F0300A0 = 2130903200;
        public static final int RES_7F0300A1 = 2130903201;
        public static final int RES_7F0300A2 = 2130903202;
        public static final int RES_7F0300A3 = 2130903203;
        public static final int RES_7F0300A4 = 2130903204;
        public static final int RES_7F0300FE = 2130903294;

        private Styleable() {
        }
    }

    /**
     * Keeps the outer holder uninstantiable, matching the nested classes.
     */
    private ResourceIds() {
    }
}
