package ng.com.joliba.news;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int splash               = 0x7f08009e;
        public static int ic_launcher_foreground = 0x7f08008b;
        public static int ic_launcher_background = 0x7f08008a;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher            = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round      = 0x7f0d0002;
    }

    public static final class string {
        private string() {}
        public static int app_name            = 0x7f0f001e;
        public static int title_activity_main = 0x7f0f006e;
        public static int package_name        = 0x7f0f006a;
        public static int custom_url_scheme   = 0x7f0f0051;
        public static int default_web_client_id = 0x7f0f0053;
        public static int gcm_defaultSenderId = 0x7f0f005e;
        public static int google_api_key      = 0x7f0f0062;
        public static int google_app_id       = 0x7f0f0063;
        public static int google_storage_bucket = 0x7f0f0065;
        public static int project_id          = 0x7f0f006b;
        public static int google_crash_reporting_api_key = 0x7f0f0064;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 0x7f0c001c;
    }

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 0x7f060059;
    }

    public static final class style {
        private style() {}
        public static int AppTheme       = 0x7f10000d;
        public static int LaunchTheme    = 0x7f1000b0;
    }

    public static final class xml {
        private xml() {}
        public static int config      = 0x7f120001;
        public static int file_paths  = 0x7f120002;
    }
}
