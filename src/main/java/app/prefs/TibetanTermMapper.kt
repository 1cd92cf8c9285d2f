/*
 * Holds a fixed lookup table from Chinese text labels to Tibetan strings and returns the entry for
 * an exact key. The table is a private HashMap filled once in the object's init block, which runs
 * on first access to the object, so translate always sees the full table. After that nothing
 * writes to the map, and lookups only read it. Keys fall into groups: lunar day labels that map to
 * Tibetan digits, and longer labels that map to full Tibetan phrases. Any key not listed,
 * including text with extra spaces or other characters, has no entry.
 */
package app.prefs

object TibetanTermMapper {
    /**
     * Written only by populateMappings during initialisation; translate is the only reader.
     */
    private val zangyuDataMapping: MutableMap<String, String> = HashMap()

    /**
     * The Kotlin object initialiser runs once, on first use, and the JVM runs class initialisation
     * under a lock, so callers never see a half-filled map.
     */
    init {
        populateMappings()
    }

    private fun populateMappings() {
        // Days one to nine map to a single Tibetan digit; for example "初五" gives "༥".
        zangyuDataMapping.put("初一", "༡")
        zangyuDataMapping.put("初二", "༢")
        zangyuDataMapping.put("初三", "༣")
        zangyuDataMapping.put("初四", "༤")
        zangyuDataMapping.put("初五", "༥")
        zangyuDataMapping.put("初六", "༦")
        zangyuDataMapping.put("初七", "༧")
        zangyuDataMapping.put("初八", "༨")
        zangyuDataMapping.put("初九", "༩")
        // Day ten maps to two digits, "༡" followed by "༠", the same as the number 10.
        zangyuDataMapping.put("初十", "༡༠")

        // Days eleven to nineteen carry a leading "༡" and the units digit, so "十五" gives "༡༥".
        zangyuDataMapping.put("十一", "༡༡")
        zangyuDataMapping.put("十二", "༡༢")
        zangyuDataMapping.put("十三", "༡༣")
        zangyuDataMapping.put("十四", "༡༤")
        zangyuDataMapping.put("十五", "༡༥")
        zangyuDataMapping.put("十六", "༡༦")
        zangyuDataMapping.put("十七", "༡༧")
        zangyuDataMapping.put("十八", "༡༨")
        zangyuDataMapping.put("十九", "༡༩")

        // Twenty and twenty-one to twenty-nine use the "廿" prefix; these keys match only that
        // spelling, so "二十一" has no entry.
        zangyuDataMapping.put("二十", "༢༠")
        zangyuDataMapping.put("廿一", "༢༡")
        zangyuDataMapping.put("廿二", "༢༢")
        zangyuDataMapping.put("廿三", "༢༣")
        zangyuDataMapping.put("廿四", "༢༤")
        zangyuDataMapping.put("廿五", "༢༥")
        zangyuDataMapping.put("廿六", "༢༦")
        zangyuDataMapping.put("廿七", "༢༧")
        zangyuDataMapping.put("廿八", "༢༨")
        zangyuDataMapping.put("廿九", "༢༩")

        // Thirty is the last day key; there is no entry for a day beyond it.
        zangyuDataMapping.put("三十", "༣༠")

        // From here on, values are full Tibetan phrases written as Unicode escapes.
        zangyuDataMapping.put("阿弥陀佛节日", "\u0f68\u0f0b\u0f58\u0f7a\u0f0b\u0f50\u0f7c\u0f0b\u0f62\u0f7a\u0f0d")
        zangyuDataMapping.put(
            "观音菩萨节日",
            "\u0f56\u0fb1\u0f44\u0f0b\u0f46\u0f74\u0f56\u0f66\u0f0b\u0f66\u0f7a\u0f56\u0f66\u0f0b\u0f51\u0f54\u0f60\u0f72\u0f0b\u0f51\u0f74\u0f66\u0f0b\u0f46\u0f7a\u0f53\u0f0d"
        )
        zangyuDataMapping.put("地藏王菩萨节日", "\u0f66\u0f0b\u0f62\u0f92\u0fb1\u0f63\u0f0b\u0f60\u0f55\u0f42\u0f66\u0f0b\u0f54\u0f0d")
        zangyuDataMapping.put("空行母荟供日", "\u0f58\u0f41\u0f60\u0f0b\u0f60\u0f42\u0fb2\u0f7c\u0f0b\u0f63\u0f7c\u0f66\u0f0b\u0f62\u0f72\u0f0d")
        zangyuDataMapping.put(
            "释迦牟尼佛节日",
            "\u0f66\u0f9f\u0f7c\u0f53\u0f0b\u0f54\u0f0b\u0f64\u0f40\u0fb1\u0f0b\u0f54\u0f60\u0f72\u0f0b\u0f51\u0f74\u0f66\u0f0b\u0f46\u0f7a\u0f53\u0f0d"
        )
        zangyuDataMapping.put(
            "禅定胜王佛节日",
            "\u0f56\u0f66\u0f58\u0f0b\u0f42\u0f4f\u0f53\u0f0b\u0f62\u0f92\u0fb1\u0f63\u0f0b\u0f54\u0f7c\u0f0d"
        )
        zangyuDataMapping.put("药师佛节日", "\u0f66\u0f44\u0f66\u0f0b\u0f62\u0f92\u0fb1\u0f66\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f51\u0f74\u0f66\u0f0b\u0f46\u0f72\u0f53\u0f0d")
        zangyuDataMapping.put("莲师荟供日", "\u0f63\u0f53\u0f0b\u0f67\u0fb2\u0f7a\u0f0b\u0f67\u0f60\u0f72\u0f0b\u0f62\u0f72\u0f0b\u0f60\u0f51\u0f7a\u0f56\u0f66\u0f0d")
        zangyuDataMapping.put("神变节日", "\u0f62\u0fab\u0f74\u0f0b\u0f60\u0f55\u0fb2\u0f74\u0f63\u0f0b\u0f42\u0fb1\u0f72\u0f0b\u0f51\u0f74\u0f66\u0f0b\u0f46\u0f7a\u0f53\u0f0d")


        zangyuDataMapping.put(
            "释迦牟尼佛诞辰",
            "\u0f62\u0f92\u0fb1\u0f63\u0f0b\u0f56\u0f0b\u0f66\u0f9f\u0f7c\u0f53\u0f0b\u0f54\u0f0b\u0f63\u0f0b\u0f66\u0f90\u0f74\u0f0b\u0f60\u0f51\u0fb2\u0f0d"
        )
        // A key that is put again replaces the earlier value, so the map holds one entry per key;
        // the later put at the repeated key stores the same text.
        zangyuDataMapping.put("释迦牟尼佛", "\u0f62\u0f92\u0fb1\u0f63\u0f0b\u0f56\u0f0b\u0f47\u0f7c\u0f0b\u0f56\u0f7c\u0f0d")
        zangyuDataMapping.put("成道日涅槃日", "\u0f42\u0fb2\u0f74\u0f56\u0f0b\u0f58\u0f50\u0f60\u0f0b\u0f49\u0f72\u0f53\u0f0b\u0f60\u0f42\u0fb1\u0f44\u0f66\u0f0b\u0f56\u0f5e\u0f42\u0f0b\u0f55\u0f74\u0f63\u0f0d")
        zangyuDataMapping.put("释迦牟尼佛", "\u0f62\u0f92\u0fb1\u0f63\u0f0b\u0f56\u0f0b\u0f47\u0f7c\u0f0b\u0f56\u0f7c\u0f0d")
        zangyuDataMapping.put("初转法轮日", "\u0f50\u0f7c\u0f42\u0f0b\u0f58\u0f60\u0f72\u0f0b\u0f46\u0f7c\u0f0b\u0f60\u0f41\u0f7c\u0f62\u0f0b\u0f47\u0f72\u0f53\u0f0b\u0f58\u0f7c\u0f0d")
        zangyuDataMapping.put("释迦牟尼佛入胎日", "\u0f66\u0f9f\u0f7c\u0f53\u0f0b\u0f54\u0f0b\u0f62\u0f92\u0fb1\u0f63\u0f0b\u0f56\u0f0b\u0f66\u0f44\u0f66\u0f0b\u0f62\u0f92\u0fb1\u0f66\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f56\u0f74\u0f0b\u0f63\u0f0b\u0f56\u0f5e\u0f74\u0f42\u0f66\u0f0b\u0f54\u0f60\u0f72\u0f0b\u0f49\u0f72\u0f53\u0f0b\u0f58\u0f7c\u0f0d")
        zangyuDataMapping.put("释迦牟尼佛天降日", "\u0f62\u0f92\u0fb1\u0f63\u0f0b\u0f56\u0f0b\u0f51\u0f40\u0f7c\u0f53\u0f0b\u0f58\u0f46\u0f7c\u0f42\u0f0b\u0f42\u0f72\u0f0b\u0f66\u0f90\u0f74\u0f0b\u0f49\u0f72\u0f0b\u0f58\u0f0b\u0f60\u0f56\u0f56\u0f0d")
        // Each of these labels differs by only a few characters, so the lookup needs the exact
        // string as stored.
        zangyuDataMapping.put("作何善恶成百万倍", "\u0f51\u0f42\u0f7a\u0f0b\u0f66\u0fa1\u0f72\u0f42\u0f0b\u0f42\u0f44\u0f0b\u0f60\u0f51\u0fb2\u0f0b\u0f55\u0fb1\u0f66\u0f0b\u0f53\u0f0b\u0f63\u0fa1\u0f56\u0f0b\u0f41\u0fb2\u0f72\u0f0b\u0f56\u0f62\u0f92\u0fb1\u0f62\u0f0b\u0f60\u0f42\u0fb2\u0f74\u0f56\u0f0d")
        zangyuDataMapping.put("作何善恶成千万倍", "\u0f51\u0f42\u0f7a\u0f0b\u0f66\u0fa1\u0f72\u0f42\u0f0b\u0f42\u0f44\u0f0b\u0f60\u0f51\u0fb2\u0f0b\u0f56\u0fb1\u0f66\u0f0b\u0f53\u0f0b\u0f63\u0fa1\u0f56\u0f0b\u0f41\u0fb2\u0f72\u0f0b\u0f66\u0f9f\u0f7c\u0f44\u0f0b\u0f60\u0f42\u0fb2\u0f74\u0f56\u0f0d")
        zangyuDataMapping.put("作何善恶成亿倍", "\u0f42\u0f0b\u0f62\u0f7a\u0f0b\u0f56\u0fb1\u0f66\u0f0b\u0f53\u0f0b\u0f61\u0f42\u0f0b\u0f54\u0f7c\u0f0b\u0f61\u0f7c\u0f44\u0f0b\u0f42\u0f72\u0f0b\u0f62\u0f7a\u0f51\u0f0d")
        zangyuDataMapping.put("作何善恶成九亿倍", "\u0f63\u0f7a\u0f42\u0f66\u0f0b\u0f49\u0f7a\u0f66\u0f0b\u0f47\u0f72\u0f0b\u0f63\u0f9f\u0f62\u0f0b\u0f56\u0fb1\u0f66\u0f0b\u0f53\u0f0b\u0f63\u0fa1\u0f56\u0f0b\u0f51\u0f74\u0f44\u0f0b\u0f55\u0fb1\u0f74\u0f62\u0f0b\u0f51\u0f42\u0f74\u0f60\u0f72\u0f0b\u0f60\u0f42\u0fb1\u0f74\u0f62\u0f0d")
        zangyuDataMapping.put("作何善恶成百倍", "\u0f51\u0f40\u0f62\u0f0b\u0f53\u0f42\u0f0b\u0f42\u0f72\u0f0b\u0f41\u0fb1\u0f51\u0f0b\u0f54\u0f62\u0f0b\u0f63\u0f0b\u0f60\u0f42\u0fb1\u0f74\u0f62\u0f0b\u0f56\u0f0b\u0f45\u0f72\u0f0b\u0f61\u0f7c\u0f51\u0f0d")
        zangyuDataMapping.put("作何善恶成千倍", "\u0f51\u0f42\u0f7a\u0f0b\u0f66\u0fa1\u0f72\u0f42\u0f0b\u0f63\u0f66\u0f0b\u0f63\u0fa1\u0f56\u0f0b\u0f66\u0f9f\u0f7c\u0f44\u0f0b\u0f42\u0f72\u0f66\u0f0b\u0f58\u0f44\u0f0b\u0f0d")
        zangyuDataMapping.put("作何善恶成十万倍", "\u0f51\u0f42\u0f7a\u0f0b\u0f66\u0fa1\u0f72\u0f42\u0f0b\u0f60\u0f56\u0f74\u0f58\u0f0b\u0f51\u0f74\u0f0b\u0f60\u0f42\u0fb1\u0f74\u0f62\u0f0b\u0f51\u0f7c\u0f53\u0f0b\u0f45\u0f72\u0f0d")
    }

    /**
     * Returns null for any key that is not in the table; it also returns null when hanyu is null,
     * because HashMap accepts a null key and none was stored.
     */
    fun translate(hanyu: String?): String? {
        return zangyuDataMapping[hanyu]
    }
}
