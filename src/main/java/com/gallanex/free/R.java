package com.gallanex.free;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int letra=0x7f070000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
        public static final int activity_vertical_margin_play_item=0x7f040002;
        public static final int height_bar=0x7f040004;
        public static final int width_bar=0x7f040003;
        public static final int height_button_ok=0x7f040006;
        public static final int width_button_ok=0x7f040005;
        public static final int height_button_play=0x7f040008;
        public static final int width_button_play=0x7f040007;
        public static final int width_text=0x7f040009;
        public static final int text_size_normal=0x7f04000a;
    }
    public static final class drawable {
        public static final int b_1=0x7f020000;
        public static final int b_2=0x7f020001;
        public static final int b_3=0x7f020002;
        public static final int b_4=0x7f020003;
        public static final int b_5=0x7f020004;
        public static final int b_6=0x7f020005;
        public static final int barra_anotheraudio=0x7f020006;
        public static final int barra_save=0x7f020007;
        public static final int barra_share=0x7f020008;
        public static final int boton_atras=0x7f020009;
        public static final int boton_grabar=0x7f02000a;
        public static final int boton_pause_record=0x7f02000b;
        public static final int boton_play_record=0x7f02000c;
        public static final int boton_start=0x7f02000d;
        public static final int boton_stop_record=0x7f02000e;
        public static final int fondo=0x7f02000f;
        public static final int fondo_recording=0x7f020010;
        public static final int ic_launcher=0x7f020011;
        public static final int inicio=0x7f020012;
        public static final int logo=0x7f020013;
        public static final int ok_off=0x7f020014;
        public static final int ok_on=0x7f020015;
        public static final int options=0x7f020016;
        public static final int pause=0x7f020017;
        public static final int play=0x7f020018;
        public static final int repeat_recording=0x7f020019;
        public static final int save_recording=0x7f02001a;
        public static final int titulo=0x7f02001b;
        public static final int txt_recording=0x7f02001c;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f080010;
        public static final int RecordingContainer=0x7f080009;
        public static final int StartRecordingContainer=0x7f08000f;
        public static final int btnAnotherAudio=0x7f080008;
        public static final int btnAtras=0x7f080004;
        public static final int btnOkItem=0x7f080016;
        public static final int btnPlayItem=0x7f080015;
        public static final int btnRepeatRecording=0x7f08000c;
        public static final int btnSaveOptions=0x7f080006;
        public static final int btnSaveRecording=0x7f08000b;
        public static final int btnShare=0x7f080007;
        public static final int btnStart=0x7f08000e;
        public static final int btnStopPlay=0x7f08000a;
        public static final int btn_recorder=0x7f080011;
        public static final int editContainer=0x7f080000;
        public static final int imgBarraItem=0x7f080013;
        public static final int imgOptions=0x7f080005;
        public static final int imgTitulo=0x7f080001;
        public static final int lstItem=0x7f080012;
        public static final int lstTones=0x7f080002;
        public static final int optionsContainer=0x7f080003;
        public static final int splashContainer=0x7f08000d;
        public static final int txtItem=0x7f080014;
    }
    public static final class layout {
        public static final int activity_edit=0x7f030000;
        public static final int activity_options=0x7f030001;
        public static final int activity_recording=0x7f030002;
        public static final int activity_splash=0x7f030003;
        public static final int activity_start_recording=0x7f030004;
        public static final int list_view_item=0x7f030005;
    }
    public static final class string {
        public static final int action_settings=0x7f050003;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
        public static final int message_progress_dialog_edit=0x7f050009;
        public static final int title_activity_edit=0x7f050001;
        public static final int title_activity_options=0x7f050008;
        public static final int title_activity_recording=0x7f050007;
        public static final int title_activity_splash=0x7f050005;
        public static final int title_activity_splash_screen=0x7f050004;
        public static final int title_activity_start_recording=0x7f050006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
