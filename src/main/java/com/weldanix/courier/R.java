package com.weldanix.courier;

public final class R {
    private R() {
    }

    public static final class bool {
        public static int light_bars;

        static {
            light_bars = 2130968578;
        }

        private bool() {
        }
    }

    public static final class color {
        public static int accent;
        public static int bad;
        public static int bad_soft;
        public static int bg;
        public static int brand_ink;
        public static int divider;
        public static int ok;
        public static int ok_soft;
        public static int on_primary;
        public static int primary;
        public static int primary_dark;
        public static int primary_soft;
        public static int splash_bg;
        public static int surface;
        public static int text_primary;
        public static int text_secondary;
        public static int warn;
        public static int warn_soft;

        static {
            accent = 2131034137;
            bad = 2131034146;
            bad_soft = 2131034147;
            bg = 2131034148;
            brand_ink = 2131034149;
            divider = 2131034217;
            ok = 2131034885;
            ok_soft = 2131034886;
            on_primary = 2131034887;
            primary = 2131034888;
            primary_dark = 2131034889;
            primary_soft = 2131034894;
            splash_bg = 2131034905;
            surface = 2131034906;
            text_primary = 2131034913;
            text_secondary = 2131034914;
            warn = 2131034917;
            warn_soft = 2131034918;
        }

        private color() {
        }
    }

    public static final class drawable {
        public static int avatar_bg;
        public static int center_pin;
        public static int chip_bad;
        public static int chip_muted;
        public static int chip_ok;
        public static int chip_warn;
        public static int dot_blue;
        public static int dot_green;
        public static int dot_red;
        public static int field_bg;
        public static int ic_arrow_right;
        public static int ic_arrow_up;
        public static int ic_back;
        public static int ic_home;
        public static int ic_launcher_bg;
        public static int ic_launcher_fg;
        public static int ic_launcher_mono;
        public static int ic_locate;
        public static int ic_menu;
        public static int ic_person;
        public static int ic_requests;
        public static int ic_stat_car;
        public static int ic_trips;
        public static int ic_wallet;
        public static int logo_pin;
        public static int panel_bg;
        public static int round_dark;
        public static int sheet_card;
        public static int sheet_dark;
        public static int splash_pin;
        public static int square_blue;
        public static int status_pill;

        static {
            avatar_bg = 2131165303;
            center_pin = 2131165314;
            chip_bad = 2131165315;
            chip_muted = 2131165316;
            chip_ok = 2131165317;
            chip_warn = 2131165318;
            dot_blue = 2131165343;
            dot_green = 2131165344;
            dot_red = 2131165345;
            field_bg = 2131165346;
            ic_arrow_right = 2131165350;
            ic_arrow_up = 2131165351;
            ic_back = 2131165352;
            ic_home = 2131165361;
            ic_launcher_bg = 2131165363;
            ic_launcher_fg = 2131165364;
            ic_launcher_mono = 2131165365;
            ic_locate = 2131165366;
            ic_menu = 2131165370;
            ic_person = 2131165375;
            ic_requests = 2131165376;
            ic_stat_car = 2131165378;
            ic_trips = 2131165379;
            ic_wallet = 2131165380;
            logo_pin = 2131165382;
            panel_bg = 2131165474;
            round_dark = 2131165475;
            sheet_card = 2131165476;
            sheet_dark = 2131165477;
            splash_pin = 2131165478;
            square_blue = 2131165479;
            status_pill = 2131165480;
        }

        private drawable() {
        }
    }

    public static final class id {
        public static int activeCard;
        public static int activeStatus;
        public static int activeTitle;
        public static int amount;
        public static int balance;
        public static int balanceCol;
        public static int balanceValue;
        public static int bottomNav;
        public static int btn;
        public static int btnAccept;
        public static int btnCall;
        public static int btnCallDropoff;
        public static int btnCallPickup;
        public static int btnChangeNumber;
        public static int btnClose;
        public static int btnCode;
        public static int btnDecline;
        public static int btnLocate;
        public static int btnLogout;
        public static int btnNavDropoff;
        public static int btnNavPickup;
        public static int btnOpenTelegram;
        public static int btnPhoto;
        public static int btnRefresh;
        public static int btnResend;
        public static int btnRetry;
        public static int btnSave;
        public static int btnSend;
        public static int btnSubmit;
        public static int btnVerify;
        public static int cash;
        public static int codHeld;
        public static int codeHint;
        public static int color;
        public static int container;
        public static int deliverBox;
        public static int docs;
        public static int doneBox;
        public static int doneText;
        public static int dropoffAddress;
        public static int dropoffName;
        public static int earnCol;
        public static int email;
        public static int empty;
        public static int error;
        public static int firstName;
        public static int form;
        public static int headline;
        public static int info;
        public static int inputCode;
        public static int inputPhone;
        public static int lastName;
        public static int list;
        public static int lowBalance;
        public static int lowCard;
        public static int make;
        public static int map;
        public static int menu_release;
        public static int meta;
        public static int model;
        public static int name;
        public static int parcel;
        public static int phone;
        public static int pickupAddress;
        public static int pickupName;
        public static int plate;
        public static int price;
        public static int progress;
        public static int rating;
        public static int root;
        public static int route;
        public static int slide;
        public static int status;
        public static int statusBox;
        public static int stepCode;
        public static int stepPhone;
        public static int support;
        public static int swipe;
        public static int switchOnline;
        public static int tab_deliveries;
        public static int tab_home;
        public static int tab_profile;
        public static int tab_wallet;
        public static int title;
        public static int todayValue;
        public static int toolbar;
        public static int vehicle;
        public static int vehicleClass;

        static {
            activeCard = 2131230789;
            activeStatus = 2131230790;
            activeTitle = 2131230791;
            amount = 2131230801;
            balance = 2131230813;
            balanceCol = 2131230814;
            balanceValue = 2131230815;
            bottomNav = 2131230823;
            btn = 2131230828;
            btnAccept = 2131230829;
            btnCall = 2131230830;
            btnCallDropoff = 2131230831;
            btnCallPickup = 2131230832;
            btnChangeNumber = 2131230833;
            btnClose = 2131230834;
            btnCode = 2131230835;
            btnDecline = 2131230836;
            btnLocate = 2131230837;
            btnLogout = 2131230838;
            btnNavDropoff = 2131230839;
            btnNavPickup = 2131230840;
            btnOpenTelegram = 2131230841;
            btnPhoto = 2131230842;
            btnRefresh = 2131230843;
            btnResend = 2131230844;
            btnRetry = 2131230845;
            btnSave = 2131230846;
            btnSend = 2131230847;
            btnSubmit = 2131230848;
            btnVerify = 2131230849;
            cash = 2131230855;
            codHeld = 2131230873;
            codeHint = 2131230874;
            color = 2131230876;
            container = 2131230880;
            deliverBox = 2131230899;
            docs = 2131230915;
            doneBox = 2131230916;
            doneText = 2131230917;
            dropoffAddress = 2131230927;
            dropoffName = 2131230928;
            earnCol = 2131230929;
            email = 2131230938;
            empty = 2131230940;
            error = 2131230945;
            firstName = 2131230955;
            form = 2131230965;
            headline = 2131230978;
            info = 2131230995;
            inputCode = 2131230998;
            inputPhone = 2131230999;
            lastName = 2131231008;
            list = 2131231017;
            lowBalance = 2131231020;
            lowCard = 2131231021;
            make = 2131231023;
            map = 2131231024;
            menu_release = 2131231050;
            meta = 2131231052;
            model = 2131231055;
            name = 2131231087;
            parcel = 2131231128;
            phone = 2131231138;
            pickupAddress = 2131231139;
            pickupName = 2131231140;
            plate = 2131231142;
            price = 2131231147;
            progress = 2131231148;
            rating = 2131231152;
            root = 2131231161;
            route = 2131231163;
            slide = 2131231197;
            status = 2131231221;
            statusBox = 2131231222;
            stepCode = 2131231223;
            stepPhone = 2131231224;
            support = 2131231229;
            swipe = 2131231231;
            switchOnline = 2131231232;
            tab_deliveries = 2131231234;
            tab_home = 2131231235;
            tab_profile = 2131231236;
            tab_wallet = 2131231237;
            title = 2131231268;
            todayValue = 2131231271;
            toolbar = 2131231273;
            vehicle = 2131231293;
            vehicleClass = 2131231294;
        }

        private id() {
        }
    }

    public static final class layout {
        public static int activity_application;
        public static int activity_launcher;
        public static int activity_login;
        public static int activity_main;
        public static int activity_order;
        public static int fragment_deliveries;
        public static int fragment_home;
        public static int fragment_profile;
        public static int fragment_wallet;
        public static int row_doc;
        public static int row_offer;
        public static int row_order;
        public static int row_tx;

        static {
            activity_application = 2131427356;
            activity_launcher = 2131427357;
            activity_login = 2131427358;
            activity_main = 2131427359;
            activity_order = 2131427360;
            fragment_deliveries = 2131427377;
            fragment_home = 2131427378;
            fragment_profile = 2131427379;
            fragment_wallet = 2131427380;
            row_doc = 2131427443;
            row_offer = 2131427444;
            row_order = 2131427445;
            row_tx = 2131427446;
        }

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav;
        public static int order_menu;

        static {
            bottom_nav = 2131558400;
            order_menu = 2131558401;
        }

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher;

        static {
            ic_launcher = 2131623936;
        }

        private mipmap() {
        }
    }

    public static final class string {
        public static int accept;
        public static int active_delivery;
        public static int app_name;
        public static int application_hint;
        public static int application_pending;
        public static int application_rejected;
        public static int application_title;
        public static int available_credit;
        public static int call;
        public static int call_office;
        public static int cancel;
        public static int cancelled_msg;
        public static int cancelled_title;
        public static int change_number;
        public static int channel_offers;
        public static int channel_status;
        public static int choose_photo;
        public static int close;
        public static int cod_amount;
        public static int cod_held;
        public static int cod_part;
        public static int code_hint;
        public static int code_hint4;
        public static int collect_at_pickup;
        public static int collect_on_delivery;
        public static int color_optional;
        public static int confirm;
        public static int courier_tag;
        public static int decline;
        public static int delivered;
        public static int delivered_summary;
        public static int delivery;
        public static int delivery_ended;
        public static int doc_approved;
        public static int doc_libre_back;
        public static int doc_libre_front;
        public static int doc_license_back;
        public static int doc_license_front;
        public static int doc_missing;
        public static int doc_national_id;
        public static int doc_other;
        public static int doc_rejected;
        public static int doc_uploaded;
        public static int documents;
        public static int dropoff;
        public static int email_optional;
        public static int enter_code_msg;
        public static int enter_code_title;
        public static int enter_delivery_code;
        public static int err_bad_phone;
        public static int err_code_4;
        public static int err_code_6;
        public static int err_file;
        public static int err_generic;
        public static int err_location_needed;
        public static int err_name;
        public static int err_network;
        public static int err_plate;
        public static int err_vehicle;
        public static int first_name;
        public static int fragile;
        public static int keep;
        public static int km_away;
        public static int last_name;
        public static int log_out;
        public static int login_code_sent;
        public static int login_code_telegram;
        public static int login_resend;
        public static int login_resend_in;
        public static int login_subtitle;
        public static int login_telegram_link;
        public static int login_title;
        public static int low_balance_notice;
        public static int make_optional;
        public static int model_optional;
        public static int my_location;
        public static int navigate;
        public static int new_courier;
        public static int new_delivery;
        public static int no_code_photo;
        public static int no_deliveries;
        public static int no_offers;
        public static int nothing_to_collect;
        public static int notif_online;
        public static int offline_hint;
        public static int ok;
        public static int online;
        public static int open_telegram;
        public static int optional;
        public static int parcel;
        public static int phone_hint;
        public static int photo_taken_deliver;
        public static int pickup;
        public static int plate;
        public static int proof_note_hint;
        public static int proof_note_title;
        public static int recipient_pays;
        public static int refresh;
        public static int release_confirm;
        public static int release_msg;
        public static int release_title;
        public static int replace;
        public static int required;
        public static int retry;
        public static int save;
        public static int saved;
        public static int send_code;
        public static int send_for_review;
        public static int sender_pays;
        public static int sign_in;
        public static int slide_arrived;
        public static int slide_picked_up;
        public static int st_at_pickup;
        public static int st_cancelled;
        public static int st_delivering;
        public static int st_done;
        public static int st_expired;
        public static int st_go_pickup;
        public static int statement;
        public static int support_line;
        public static int tab_deliveries;
        public static int tab_home;
        public static int tab_profile;
        public static int tab_wallet;
        public static int take_photo;
        public static int tap_to_open;
        public static int todays_earning;
        public static int topup_office;
        public static int upload;
        public static int vehicle;
        public static int vehicle_type;
        public static int wallet_balance;
        public static int wallet_info;

        static {
            accept = 2131755035;
            active_delivery = 2131755036;
            app_name = 2131755038;
            application_hint = 2131755040;
            application_pending = 2131755041;
            application_rejected = 2131755042;
            application_title = 2131755043;
            available_credit = 2131755044;
            call = 2131755051;
            call_office = 2131755059;
            cancel = 2131755060;
            cancelled_msg = 2131755061;
            cancelled_title = 2131755062;
            change_number = 2131755063;
            channel_offers = 2131755064;
            channel_status = 2131755065;
            choose_photo = 2131755069;
            close = 2131755071;
            cod_amount = 2131755072;
            cod_held = 2131755073;
            cod_part = 2131755074;
            code_hint = 2131755075;
            code_hint4 = 2131755076;
            collect_at_pickup = 2131755077;
            collect_on_delivery = 2131755078;
            color_optional = 2131755079;
            confirm = 2131755098;
            courier_tag = 2131755099;
            decline = 2131755100;
            delivered = 2131755101;
            delivered_summary = 2131755102;
            delivery = 2131755103;
            delivery_ended = 2131755104;
            doc_approved = 2131755105;
            doc_libre_back = 2131755106;
            doc_libre_front = 2131755107;
            doc_license_back = 2131755108;
            doc_license_front = 2131755109;
            doc_missing = 2131755110;
            doc_national_id = 2131755111;
            doc_other = 2131755112;
            doc_rejected = 2131755113;
            doc_uploaded = 2131755114;
            documents = 2131755115;
            dropoff = 2131755116;
            email_optional = 2131755117;
            enter_code_msg = 2131755118;
            enter_code_title = 2131755119;
            enter_delivery_code = 2131755120;
            err_bad_phone = 2131755121;
            err_code_4 = 2131755122;
            err_code_6 = 2131755123;
            err_file = 2131755124;
            err_generic = 2131755125;
            err_location_needed = 2131755126;
            err_name = 2131755127;
            err_network = 2131755128;
            err_plate = 2131755129;
            err_vehicle = 2131755130;
            first_name = 2131755136;
            fragile = 2131755137;
            keep = 2131755141;
            km_away = 2131755142;
            last_name = 2131755143;
            log_out = 2131755144;
            login_code_sent = 2131755145;
            login_code_telegram = 2131755146;
            login_resend = 2131755147;
            login_resend_in = 2131755148;
            login_subtitle = 2131755149;
            login_telegram_link = 2131755150;
            login_title = 2131755151;
            low_balance_notice = 2131755152;
            make_optional = 2131755169;
            model_optional = 2131755199;
            my_location = 2131755262;
            navigate = 2131755263;
            new_courier = 2131755264;
            new_delivery = 2131755265;
            no_code_photo = 2131755266;
            no_deliveries = 2131755267;
            no_offers = 2131755268;
            nothing_to_collect = 2131755269;
            notif_online = 2131755270;
            offline_hint = 2131755271;
            ok = 2131755272;
            online = 2131755273;
            open_telegram = 2131755274;
            optional = 2131755275;
            parcel = 2131755276;
            phone_hint = 2131755282;
            photo_taken_deliver = 2131755283;
            pickup = 2131755284;
            plate = 2131755285;
            proof_note_hint = 2131755286;
            proof_note_title = 2131755287;
            recipient_pays = 2131755288;
            refresh = 2131755289;
            release_confirm = 2131755290;
            release_msg = 2131755291;
            release_title = 2131755292;
            replace = 2131755293;
            required = 2131755294;
            retry = 2131755295;
            save = 2131755296;
            saved = 2131755297;
            send_code = 2131755302;
            send_for_review = 2131755303;
            sender_pays = 2131755304;
            sign_in = 2131755307;
            slide_arrived = 2131755308;
            slide_picked_up = 2131755309;
            st_at_pickup = 2131755310;
            st_cancelled = 2131755311;
            st_delivering = 2131755312;
            st_done = 2131755313;
            st_expired = 2131755314;
            st_go_pickup = 2131755315;
            statement = 2131755316;
            support_line = 2131755318;
            tab_deliveries = 2131755319;
            tab_home = 2131755320;
            tab_profile = 2131755321;
            tab_wallet = 2131755322;
            take_photo = 2131755323;
            tap_to_open = 2131755324;
            todays_earning = 2131755325;
            topup_office = 2131755326;
            upload = 2131755327;
            vehicle = 2131755328;
            vehicle_type = 2131755329;
            wallet_balance = 2131755330;
            wallet_info = 2131755331;
        }

        private string() {
        }
    }

    public static final class style {
        public static int Button_Big;
        public static int Card;
        public static int Chip;
        public static int Field;
        public static int Text_Big;
        public static int Text_Label;
        public static int Text_Title;
        public static int Text_Value;
        public static int Theme_Courier;
        public static int Theme_Courier_Launch;

        static {
            Button_Big = 2131820831;
            Card = 2131820832;
            Chip = 2131820836;
            Field = 2131820837;
            Text_Big = 2131820951;
            Text_Label = 2131820952;
            Text_Title = 2131820953;
            Text_Value = 2131820954;
            Theme_Courier = 2131821097;
            Theme_Courier_Launch = 2131821098;
        }

        private style() {
        }
    }

    public static final class xml {
        public static int data_extraction_rules;
        public static int file_paths;
        public static int network_security_config;

        static {
            data_extraction_rules = 2131951616;
            file_paths = 2131951617;
            network_security_config = 2131951618;
        }

        private xml() {
        }
    }
}
