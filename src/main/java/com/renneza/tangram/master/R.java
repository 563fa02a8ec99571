package com.renneza.tangram.master;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int brick=0x7f020000;
        public static final int gravelcobble=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int kingwood=0x7f020003;
        public static final int maple_quilt=0x7f020004;
        public static final int mohogany_crotch=0x7f020005;
        public static final int oak_white=0x7f020006;
        public static final int pine=0x7f020007;
        public static final int redwood=0x7f020008;
        public static final int studdedmetal=0x7f020009;
    }
    public static final class id {
        public static final int ScrollView01=0x7f070000;
        public static final int TextView01=0x7f070001;
        public static final int TextView02=0x7f070003;
        public static final int TextView04=0x7f070005;
        public static final int TextView05=0x7f070007;
        public static final int democonfig_full=0x7f07000a;
        public static final int democonfig_website=0x7f07000b;
        public static final int iconlist_icon=0x7f07000c;
        public static final int iconlist_text=0x7f07000d;
        public static final int launcher_setwallpaper=0x7f07000e;
        public static final int seekBackgroundFade=0x7f070009;
        public static final int spnBackground=0x7f070008;
        public static final int spnDisplayTime=0x7f070002;
        public static final int spnPieceSkin=0x7f070006;
        public static final int spnTransitionTime=0x7f070004;
    }
    public static final class layout {
        public static final int config=0x7f030000;
        public static final int democonfigactivity=0x7f030001;
        public static final int iconlist=0x7f030002;
        public static final int launcher=0x7f030003;
        public static final int main=0x7f030004;
    }
    public static final class raw {
        public static final int patterns=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int demonotice=0x7f060003;
        public static final int description=0x7f060002;
        public static final int hello=0x7f060000;
        public static final int launcher_text=0x7f060004;
    }
    public static final class xml {
        public static final int materials=0x7f040000;
        public static final int skins=0x7f040001;
        public static final int tangramservice=0x7f040002;
    }
}
