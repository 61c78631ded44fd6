package language

/** The languages the app offers, in the order its screens index them. */
enum class AppLanguage(val tag: String) {
    EN("en"), AR("ar"), BN("bn"), CS("cs"), DE("de"), ES("es"), EL("el"), FA("fa"), FIL("fil"),
    FR("fr"), HI("hi"), IN("in"), IT("it"), IW("iw"), JA("ja"), KO("ko"), MS("ms"), NL("nl"),
    PL("pl"), PT_BR("pt-BR"), PT("pt"), RO("ro"), RU("ru"), SV("sv"), TH("th"), TR("tr"),
    UK("uk"), VI("vi"), ZH_CN("zh-CN"), ZH_TW("zh-TW");

    companion object {
        /** The entry for a locale: exact tag first, then its language and region, then its language. */
        fun of(locale: java.util.Locale): AppLanguage =
            entries.firstOrNull { it.tag.equals(locale.toLanguageTag(), true) }
                ?: entries.firstOrNull { it.tag.equals("${locale.language}-${locale.country}", true) }
                ?: entries.firstOrNull { it.tag.equals(locale.language, true) }
                ?: EN
    }
}
