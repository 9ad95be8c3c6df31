package app.adapter;

import app.model.ServerConfig;
import app.section.ContactKeyProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Assigns each ServerConfig a section label from the first character of one of its strings. The
 * label is a Latin capital A–Z, the hiragana head of a kana row such as "か", or a digit. It is "#"
 * for a phone-like path, an unlisted character or no usable field, and "" when the character is a
 * symbol or kanji.
 */
public class ContactIndexer implements ContactKeyProvider<ServerConfig> {
    /**
     * Keys are the UTF-16 code unit written as a decimal string, so lookups must use
     * String.valueOf((int) c); for example 'Ａ' is U+FF21 = 65313. Values are the section labels.
     * The map is public, static and mutable, so a change made anywhere affects every caller.
     */
    public static final Map<String, String> charToIndexMap = new HashMap<String, String>() {
        {
            // Full-width, ASCII upper-case and lower-case forms of a letter all fold to the ASCII
            // capital, so "Ａ", "ａ", "A" and "a" share section "A".
            put("65313", "A"); //Ａ
            put("65345", "A"); //ａ
            put("65", "A"); //A
            put("97", "A"); //a
            put("65314", "B"); //Ｂ
            put("65346", "B"); //ｂ
            put("66", "B"); //B
            put("98", "B"); //b
            put("65315", "C"); //Ｃ
            put("65347", "C"); //ｃ
            put("67", "C"); //C
            put("99", "C"); //c
            put("65316", "D"); //Ｄ
            put("65348", "D"); //ｄ
            put("68", "D"); //D
            put("100", "D"); //d
            put("65317", "E"); //Ｅ
            put("65349", "E"); //ｅ
            put("69", "E"); //E
            put("101", "E"); //e
            put("65318", "F"); //Ｆ
            put("65350", "F"); //ｆ
            put("70", "F"); //F
            put("102", "F"); //f

            put("65351", "G"); //ｇ
            put("65319", "G"); //Ｇ
            put("71", "G"); //G
            put("103", "G"); //g
            put("65320", "H"); //Ｈ
            put("65352", "H"); //ｈ
            put("104", "H"); //h
            put("72", "H"); //H
            put("65321", "I"); //Ｉ
            put("65353", "I"); //ｉ
            put("73", "I"); //I
            put("105", "I"); //i

            put("65322", "J"); //Ｊ
            put("65354", "J"); //ｊ
            put("74", "J"); //J
            put("106", "J"); //j
            put("65355", "K"); //ｋ
            put("65323", "K"); //Ｋ
            put("107", "K"); //k
            put("75", "K"); //K
            put("65324", "L"); //Ｌ
            put("65356", "L"); //ｌ
            put("76", "L"); //L
            put("108", "L"); //l

            put("65325", "M"); //Ｍ
            put("65357", "M"); //ｍ
            put("77", "M"); //M
            put("109", "M"); //m
            put("65326", "N"); //Ｎ
            put("65358", "N"); //ｎ
            put("78", "N"); //N
            put("110", "N"); //n


            put("65327", "O"); //Ｏ
            put("65359", "O"); //ｏ
            put("79", "O"); //O
            put("111", "O"); //o
            put("65328", "P"); //Ｐ
            put("65360", "P"); //ｐ
            put("80", "P"); //P
            put("112", "P"); //p
            put("65361", "Q"); //ｑ
            put("65329", "Q"); //Ｑ
            put("81", "Q"); //Q
            put("113", "Q"); //q


            put("65330", "R"); //Ｒ
            put("65362", "R"); //ｒ
            put("82", "R"); //R
            put("114", "R"); //r
            put("65331", "S"); //Ｓ
            put("65363", "S"); //ｓ
            put("83", "S"); //S
            put("115", "S"); //s
            put("65332", "T"); //Ｔ
            put("65364", "T"); //ｔ
            put("84", "T"); //T
            put("116", "T"); //t

            put("117", "U"); //u
            put("65333", "U"); //Ｕ
            put("65365", "U"); //ｕ
            put("85", "U"); //U
            put("65366", "V"); //ｖ
            put("65334", "V"); //Ｖ
            put("86", "V"); //V
            put("118", "V"); //v
            put("65335", "W"); //Ｗ
            put("65367", "W"); //ｗ
            put("87", "W"); //W
            put("119", "W"); //w

            put("120", "X"); //x
            put("65336", "X"); //Ｘ
            put("65368", "X"); //ｘ
            put("88", "X"); //X
            put("65337", "Y"); //Ｙ
            put("65369", "Y"); //ｙ
            put("89", "Y"); //Y
            put("121", "Y"); //y
            put("122", "Z"); //z
            put("65338", "Z"); //Ｚ
            put("65370", "Z"); //ｚ
            put("90", "Z"); //Z
            // Every kana folds to the hiragana head of its row: hiragana, katakana or half-width;
            // plain, voiced, semi-voiced or small. For example ぎ (12366), ギ (12462) and ｷ (65399)
            // all give "か", and ヴ goes to "あ" with う.
            put("12353", "あ"); //ぁ
            put("12354", "あ"); //あ
            put("12449", "あ"); //ァ
            put("12450", "あ"); //ア
            put("65383", "あ"); //ｧ
            put("65393", "あ"); //ｱ
            put("12355", "あ"); //ぃ
            put("12356", "あ"); //い
            put("12451", "あ"); //ィ
            put("12452", "あ"); //イ
            put("65384", "あ"); //ｨ
            put("65394", "あ"); //ｲ
            put("12357", "あ"); //ぅ
            put("12358", "あ"); //う
            put("12453", "あ"); //ゥ
            put("65385", "あ"); //ｩ
            put("12454", "あ"); //ウ
            put("65395", "あ"); //ｳ
            put("12532", "あ"); //ヴ
            put("12359", "あ"); //ぇ
            put("12360", "あ"); //え
            put("12455", "あ"); //ェ
            put("12456", "あ"); //エ
            put("65386", "あ"); //ｪ
            put("65396", "あ"); //ｴ
            put("12361", "あ"); //ぉ
            put("12362", "あ"); //お
            put("12457", "あ"); //ォ
            put("12458", "あ"); //オ
            put("65387", "あ"); //ｫ
            put("65397", "あ"); //ｵ
            put("12363", "か"); //か
            put("12459", "か"); //カ
            put("12533", "か"); //ヵ
            put("65398", "か"); //ｶ
            put("12364", "か"); //が
            put("12460", "か"); //ガ
            put("12365", "か"); //き
            put("12461", "か"); //キ
            put("65399", "か"); //ｷ
            put("12366", "か"); //ぎ
            put("12462", "か"); //ギ
            put("12367", "か"); //く
            put("12463", "か"); //ク
            put("65400", "か"); //ｸ
            put("12368", "か"); //ぐ
            put("12464", "か"); //グ
            put("12534", "か"); //ヶ
            put("12369", "か"); //け
            put("12465", "か"); //ケ
            put("65401", "か"); //ｹ
            put("12370", "か"); //げ
            put("12466", "か"); //ゲ
            put("12371", "か"); //こ
            put("12467", "か"); //コ
            put("65402", "か"); //ｺ
            put("12372", "か"); //ご
            put("12468", "か"); //ゴ
            put("12373", "さ"); //さ
            put("12469", "さ"); //サ
            put("65403", "さ"); //ｻ
            put("12374", "さ"); //ざ
            put("12470", "さ"); //ザ
            put("12375", "さ"); //し
            put("12471", "さ"); //シ
            put("65404", "さ"); //ｼ
            put("12376", "さ"); //じ
            put("12472", "さ"); //ジ
            put("12377", "さ"); //す
            put("12473", "さ"); //ス
            put("65405", "さ"); //ｽ
            put("12378", "さ"); //ず
            put("12474", "さ"); //ズ
            put("12379", "さ"); //せ
            put("12475", "さ"); //セ
            put("65406", "さ"); //ｾ
            put("12380", "さ"); //ぜ
            put("12476", "さ"); //ゼ
            put("12381", "さ"); //そ
            put("12477", "さ"); //ソ
            put("65407", "さ"); //ｿ
            put("12382", "さ"); //ぞ
            put("12478", "さ"); //ゾ
            put("12383", "た"); //た
            put("12479", "た"); //タ
            put("65408", "た"); //ﾀ
            put("12384", "た"); //だ
            put("12480", "た"); //ダ
            put("12385", "た"); //ち
            put("12481", "た"); //チ
            put("65409", "た"); //ﾁ
            put("12386", "た"); //ぢ
            put("12482", "た"); //ヂ
            put("12387", "た"); //っ
            put("12388", "た"); //つ
            put("12483", "た"); //ッ
            put("12484", "た"); //ツ
            put("65391", "た"); //ｯ
            put("65410", "た"); //ﾂ
            put("12389", "た"); //づ
            put("12485", "た"); //ヅ
            put("12390", "た"); //て
            put("12486", "た"); //テ
            put("65411", "た"); //ﾃ
            put("12391", "た"); //で
            put("12487", "た"); //デ
            put("12392", "た"); //と
            put("12488", "た"); //ト
            put("65412", "た"); //ﾄ
            put("12393", "た"); //ど
            put("12489", "た"); //ド
            put("12394", "な"); //な
            put("12490", "な"); //ナ
            put("65413", "な"); //ﾅ
            put("12395", "な"); //に
            put("12491", "な"); //ニ
            put("65414", "な"); //ﾆ
            put("12396", "な"); //ぬ
            put("12492", "な"); //ヌ
            put("65415", "な"); //ﾇ
            put("12397", "な"); //ね
            put("12493", "な"); //ネ
            put("65416", "な"); //ﾈ
            put("12398", "な"); //の
            put("12494", "な"); //ノ
            put("65417", "な"); //ﾉ
            put("12399", "は"); //は
            put("12495", "は"); //ハ
            put("65418", "は"); //ﾊ
            put("12400", "は"); //ば
            put("12496", "は"); //バ
            put("12401", "は"); //ぱ
            put("12497", "は"); //パ
            put("12402", "は"); //ひ
            put("12498", "は"); //ヒ
            put("65419", "は"); //ﾋ
            put("12403", "は"); //び
            put("12499", "は"); //ビ
            put("12404", "は"); //ぴ
            put("12500", "は"); //ピ
            put("12405", "は"); //ふ
            put("12501", "は"); //フ
            put("65420", "は"); //ﾌ
            put("12406", "は"); //ぶ
            put("12502", "は"); //ブ
            put("12407", "は"); //ぷ
            put("12503", "は"); //プ
            put("12408", "は"); //へ
            put("12504", "は"); //ヘ
            put("65421", "は"); //ﾍ
            put("12409", "は"); //べ
            put("12505", "は"); //ベ
            put("12410", "は"); //ぺ
            put("12506", "は"); //ペ
            put("12411", "は"); //ほ
            put("12507", "は"); //ホ
            put("65422", "は"); //ﾎ
            put("12412", "は"); //ぼ
            put("12508", "は"); //ボ
            put("12413", "は"); //ぽ
            put("12509", "は"); //ポ
            put("12414", "ま"); //ま
            put("12510", "ま"); //マ
            put("65423", "ま"); //ﾏ
            put("12415", "ま"); //み
            put("12511", "ま"); //ミ
            put("65424", "ま"); //ﾐ
            put("12416", "ま"); //む
            put("12512", "ま"); //ム
            put("65425", "ま"); //ﾑ
            put("12417", "ま"); //め
            put("12513", "ま"); //メ
            put("65426", "ま"); //ﾒ
            put("12418", "ま"); //も
            put("12514", "ま"); //モ
            put("65427", "ま"); //ﾓ
            put("12419", "や"); //ゃ
            put("12420", "や"); //や
            put("12515", "や"); //ャ
            put("12516", "や"); //ヤ
            put("65388", "や"); //ｬ
            put("65428", "や"); //ﾔ
            put("12421", "や"); //ゅ
            put("12422", "や"); //ゆ
            put("12517", "や"); //ュ
            put("12518", "や"); //ユ
            put("65389", "や"); //ｭ
            put("65429", "や"); //ﾕ
            put("12423", "や"); //ょ
            put("12424", "や"); //よ
            put("12519", "や"); //ョ
            put("12520", "や"); //ヨ
            put("65390", "や"); //ｮ
            put("65430", "や"); //ﾖ
            put("12425", "ら"); //ら
            put("12521", "ら"); //ラ
            put("65431", "ら"); //ﾗ
            put("12426", "ら"); //り
            put("12522", "ら"); //リ
            put("65432", "ら"); //ﾘ
            put("12427", "ら"); //る
            put("12523", "ら"); //ル
            put("65433", "ら"); //ﾙ
            put("12428", "ら"); //れ
            put("12524", "ら"); //レ
            put("65434", "ら"); //ﾚ
            put("12429", "ら"); //ろ
            put("12525", "ら"); //ロ
            put("65435", "ら"); //ﾛ
            put("12430", "わ"); //ゎ
            put("12431", "わ"); //わ
            put("12526", "わ"); //ヮ
            put("12527", "わ"); //ワ
            put("65436", "わ"); //ﾜ
            put("12432", "わ"); //ゐ
            put("12528", "わ"); //ヰ
            put("12433", "わ"); //ゑ
            put("12529", "わ"); //ヱ
            put("12434", "わ"); //を
            put("12530", "わ"); //ヲ
            put("65382", "わ"); //ｦ
            put("12435", "わ"); //ん
            put("12531", "わ"); //ン
            put("65437", "わ"); //ﾝ
            // Half-width digits map to ASCII labels while full-width digits keep full-width
            // labels, so "7" and "７" end up in separate sections.
            put("48", "0");//0
            put("49", "1");//1
            put("50", "2");//2
            put("51", "3");//3
            put("52", "4");//4
            put("53", "5");//5
            put("54", "6");//6
            put("55", "7");//7
            put("56", "8");//8
            put("57", "9");//9
            put("65296", "０");//0
            put("65297", "１");//1
            put("65298", "２");//2
            put("65299", "３");//3
            put("65300", "４");//4
            put("65301", "５");//5
            put("65302", "６");//6
            put("65303", "７");//7
            put("65304", "８");//8
            put("65305", "９");//9


        }

    };
    /**
     * item must not be null. key and version can produce a letter label only when path is
     * non-empty. With a non-empty path the order is key, then version, then path itself.
     */
    public String sectionKeyOf(ServerConfig item) {
        String word = null;
        if (item.path != null && item.path.length() > 0) {
            word = item.path;
            // With a path present, a non-empty key wins over version and path.
            if (word != null && item.key != null && item.key.length() > 0) {
                word = item.key;
                if (firstCharKey(word).equals("!")) {
                    return "";
                } else {
                    return firstCharKey(word);
                }

            } else if (word != null && item.version != null && item.version.length() > 0) {
                // No key, so version supplies the label. The symbol check on version runs before
                // the phone-number test on path, so a symbol-initial version gives "" even for a
                // numeric path.
                word = item.version;

                if (firstCharKey(word).equals("!")) {
                    return "";
                } else {
                    // Path looks like a phone number: optional leading '+', an optional
                    // parenthesised group of 1–4 digits, then only digits, whitespace, '-', '.'
                    // and '/'. "(03)1234-5678" and "090 1234 5678" match and go to "#".
                    // "+81(3)1234" does not match, because a '(' after the first digits is not
                    // allowed.
                    if (item.path.matches("^[+]*[(]{0,1}[0-9]{1,4}[)]{0,1}[-\\s\\./0-9]*$")) {
                        return "#";
                    } else {
                        return firstCharKey(word);
                    }

                }

            }
        } else if (item.key != null && item.key.length() > 0) {
            // No path: a key alone always gives the empty section, without looking at its
            // characters.
            return "";
        } else if (item.version != null && item.version.length() > 0) {
            // No path and no key: version alone gives "" when allowedHosts has entries, otherwise
            // "#".
            if (item.allowedHosts != null && !item.allowedHosts.isEmpty() && item.allowedHosts.size() != 0) {
                return "";
            } else {
                return "#";
            }
        }
        // Reached when path is non-empty but key and version are both empty, so path's own first
        // character decides. Also reached when nothing is set, which yields "#".
        if (word != null && !word.equals("")) {
            if (firstCharKey(word).equals("!")) {

                return "";
            } else {
                return firstCharKey(word);
            }

        } else {
            return "#";
        }
    }
    /**
     * str must be non-null and non-empty, because charAt(0) throws on "". For example "ｶﾜ" starts
     * with U+FF76 = 65398 and gives "か", "山" gives "!", and "가" (U+AC00) matches no range and
     * gives "#".
     */
    public String firstCharKey(String str) {
        // Only the first UTF-16 unit is tested. A character outside the Basic Multilingual Plane
        // starts with a surrogate (U+D800–U+DFFF), which no range covers, so it yields "#".
        char firstChar = new StringBuilder(str).charAt(0);

        // Check if the character falls within specific Unicode ranges
        if ((firstChar >= 48 && firstChar <= 57) ||  // Half-width numbers (0-9)
                (firstChar >= 0xFF10 && firstChar <= 0xFF19) ||  // Full-width numbers (０-９)
                (firstChar >= 0x3041 && firstChar <= 0x3093) ||
                (firstChar >= 0x30A1 && firstChar <= 0x30F6) ||
                (firstChar >= 0xFF66 && firstChar <= 0xFF6F) ||
                (firstChar >= 0xFF71 && firstChar <= 0xFF9D) ||
                (firstChar >= 0xFF21 && firstChar <= 0xFF3A) ||
                (firstChar >= 0xFF41 && firstChar <= 0xFF5A) ||
                (firstChar >= 'A' && firstChar <= 'Z') ||
                (firstChar >= 'a' && firstChar <= 'z')) {

            // Perform a direct lookup in the HashMap
            String index = charToIndexMap.get(String.valueOf((int) firstChar));
            // A character inside these ranges but without a map entry falls through to "#".
            if (index != null) {
                return index;
            }
        } else {
            // Check if the character is a special symbol or in a restricted range
            if (firstChar >= 0x0000 && firstChar <= 0x002F  // ◦ Control characters, space and ASCII punctuation: U+0000-U+002F
                    || firstChar >= 0x003A && firstChar <= 0x0040  // ◦ ASCII punctuation and symbols: U+003A-U+0040
                    || firstChar >= 0x005B && firstChar <= 0x0060  // ◦ ASCII punctuation and symbols: U+005B-U+0060
                    || firstChar >= 0x007B && firstChar <= 0x007F  // ◦ ASCII punctuation and DEL: U+007B-U+007F
                    || firstChar >= 0x0080 && firstChar <= 0x303F  // ◦ Latin-1 through CJK symbols and punctuation: U+0080-U+303F
                    || firstChar >= 0x2000 && firstChar <= 0x303F  // ◦ General punctuation through CJK symbols: U+2000-U+303F
                    || firstChar >= 0x30FB && firstChar <= 0x30FF  // ◦ Katakana punctuation and marks: U+30FB-U+30FF
                    || firstChar >= 0x3300 && firstChar <= 0x33FE  // ◦ CJK compatibility symbols: U+3300-U+33FE
                    || firstChar >= 0xFF00 && firstChar <= 0xFF0F  // ◦ Full-width punctuation: U+FF00-U+FF0F
                    || firstChar >= 0xFF1A && firstChar <= 0xFF20  // ◦ Full-width punctuation: U+FF1A-U+FF20
                    || firstChar >= 0xFF3B && firstChar <= 0xFF40  // ◦ Full-width punctuation: U+FF3B-U+FF40
                    || firstChar >= 0xFF5B && firstChar <= 0xFF65  // ◦ Full-width and half-width punctuation: U+FF5B-U+FF65
                    || firstChar >= 0xFF5B && firstChar <= 0xFF65  // ◦ Full-width and half-width punctuation: U+FF5B-U+FF65 (duplicate check)
                    || firstChar == 0xFF70                        // ◦ Half-width Katakana prolonged sound mark: U+FF70
                    || firstChar >= 0xFF9E && firstChar <= 0xFFFF) // ◦ Half-width sound marks and everything above: U+FF9E-U+FFFF
            {
                // Callers turn "!" into the empty section.
                return "!";
            }
            // CJK Unified Ideographs U+4E00–U+9FBF also give "!", so a kanji-initial string gets
            // no letter section.
            if (firstChar >= 0x4E00 && firstChar <= 0x9FBF) {

                return "!";
            }
        }


        // Return "#" for any character that doesn't match the above conditions
        return "#";
    }

}
