/*
 * Answers whether a font family name appears in a fixed list of faces, given both as Latin names
 * and as escaped names. One shared instance is created on first use.
 */
package oz.util.font;

/**
 * The Korean, Japanese and Chinese font faces the viewer knows, by family name.
 */
public class FontRegistry {
    private static FontRegistry instance;

    private static final String[] NAMES = {
        "Gulim", "GulimChe", "Dotum", "DotumChe", "Batang", "BatangChe", "Gungsuh", "GungsuhChe",
        "NewGulim", "Malgun Gothic", "\uad74\ub9bc", "\uad74\ub9bc\uccb4", "\ub3cb\uc6c0", "\ub3cb\uc6c0\uccb4",
        "\ubc14\ud0d5", "\ubc14\ud0d5\uccb4", "\uad81\uc11c", "\uad81\uc11c\uccb4", "\uc0c8\uad74\ub9bc",
        "\ub9d1\uc740 \uace0\ub515",
        "MS Gothic", "MS PGothic", "MS UI Gothic", "MS Mincho", "MS PMincho", "MS-Gothic",
        "MS-PGothic", "MS-UIGothic", "MS-Mincho", "MS-PMincho", "Meiryo",
        "SimSun", "NSimSun", "SimHei", "Microsoft YaHei", "MingLiU", "PMingLiU", "Microsoft JhengHei"
    };

    /**
     * Synchronized, so calls that come at the same time on first use still create only one
     * instance.
     */
    public static synchronized FontRegistry getInstance() {
        if (instance == null)
            instance = new FontRegistry();
        return instance;
    }

    /**
     * Whether name is one of the faces; caseSensitive false compares ignoring case.
     */
    public boolean contains(String name, boolean caseSensitive) {
        if (name == null)
            return false;
        // Linear scan of the whole list, stopping at the first match; null was already rejected.
        for (int i = 0; i < NAMES.length; i++) {
            if (caseSensitive ? NAMES[i].equals(name) : NAMES[i].equalsIgnoreCase(name))
                return true;
        }
        return false;
    }
}
