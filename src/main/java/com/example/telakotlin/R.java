package com.example.telakotlin;

public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 2130968586;

        public static int ic_launcher_foreground = 2130968587;

        public static int splash_background = 2130968602;

        public static int xpcode_logo = 2130968603;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131296256;

        public static int ic_launcher_foreground = 2131296257;

        public static int ic_launcher_round = 2131296258;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131361793;
    }

    public static final class style {
        private style() {}

        public static int Theme_Telakotlin = 2131427347;

        public static int Theme_Telakotlin_Starting = 2131427348;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131558400;

        public static int data_extraction_rules = 2131558401;
    }

    public static final class color {
        private color() {}

        public static int splash_background = 2130837510;
    }

    public static final class font {
        private font() {}

        public static int inter_bold = 2131034112;
        public static int inter_regular = 2131034113;
        public static int inter_semibold = 2131034114;
    }
}
