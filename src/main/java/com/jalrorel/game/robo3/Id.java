/*
 * Holds byte constants used as numeric identifiers, grouped by name prefix, with no behaviour of
 * their own. Values repeat across groups (CAMERA_BACK, TEN2 and MENU_BOT are all 2; RAMKA_L and
 * ROBOONMAP are both 36), so a value alone does not show which group it came from. Many constants
 * are computed from another constant in the class, so changing a base value moves every constant
 * derived from it. Java accepts these int sums as byte constants only while each result stays
 * within -128..127.
 */
package com.jalrorel.game.robo3;

public final class Id 
{

	/**
	 * CAMERA_ ids run without gaps from 2 to 15.
	 */
	public static final byte CAMERA_BACK= 2;
	public static final byte CAMERA_ARROW__L= 3;
	public static final byte CAMERA_ARROW__R= 4;
	public static final byte CAMERA_ARROW__U= 5;
	public static final byte CAMERA_ARROW__D= 6;
	public static final byte CAMERA_CENTR= 7;
	public static final byte CAMERA_SCREEN__U_L= 8;
	public static final byte CAMERA_SCREEN__D_L= 9;
	public static final byte CAMERA_SCREEN__U_R= 10;
	public static final byte CAMERA_SCREEN__D_R= 11;
	public static final byte CAMERA_SCREEN__L= 12;
	public static final byte CAMERA_SCREEN__R= 13;
	public static final byte CAMERA_SCREEN__U= 14;
	public static final byte CAMERA_SCREEN__D= 15;
	
	/**
	 * TEN, RED, YEL and FIO form four runs of six consecutive values: 1..6, 7..12, 13..18 and
	 * 19..24. Item n (from 1) of run r (from 0) is therefore r*6+n; for example, YEL3 is 2*6+3 =
	 * 15.
	 */
	public static final byte TEN1= 1;
	public static final byte TEN2= 2;
	public static final byte TEN3= 3;
	public static final byte TEN4= 4;
	public static final byte TEN5= 5;
	public static final byte TEN6= 6;
	
	public static final byte RED1= 7;
	public static final byte RED2= 8;
	public static final byte RED3= 9;
	public static final byte RED4= 10;
	public static final byte RED5= 11;
	public static final byte RED6= 12;
	
	public static final byte YEL1= 13;
	public static final byte YEL2= 14;
	public static final byte YEL3= 15;
	public static final byte YEL4= 16;
	public static final byte YEL5= 17;
	public static final byte YEL6= 18;
	
	public static final byte FIO1= 19;
	public static final byte FIO2= 20;
	public static final byte FIO3= 21;
	public static final byte FIO4= 22;
	public static final byte FIO5= 23;
	public static final byte FIO6= 24;
	
	/**
	 * SILVER and GOLD continue the numbering in runs of four, 25..28 and 29..32.
	 */
	public static final byte SILVER1= 25;
	public static final byte SILVER2= 26;
	public static final byte SILVER3= 27;
	public static final byte SILVER4= 28;
	
	public static final byte GOLD1= 29;
	public static final byte GOLD2= 30;
	public static final byte GOLD3= 31;
	public static final byte GOLD4= 32;
	
	public static final byte PANEL_R= 17;
	public static final byte PANEL_U= 18;
	public static final byte PANEL_D_TILE_MED= 23;
	
	public static final byte PANEL_TIME= 24;
	
	public static final byte ROBOONMAP= 36;

	/**
	 * MENU_ values descend in the order top, sel, norm: 6, 5, 4. MENU_LOCK follows at 3 and
	 * MENU_BOT at 2.
	 */
	public static final byte MENU_TOP= 6;
	public static final byte MENU_SEL= 5;
	public static final byte MENU_NORM= 4;
	public static final byte MENU_BOT= 2;

	public static final byte RAMKA_L= 36;

	public static final byte MENU_LOCK= 3;

	public static final byte EDITORLEFTOPENED= 15;
	
	/**
	 * Derived from PANEL_L=16: PANEL_MED is 15, PANEL_LU 19, PANEL_LD 20, PANEL_RD 21 and PANEL_RU
	 * 22.
	 */
	public static final byte PANEL_L= 16;
	public static final byte PANEL_LD= PANEL_L+4;
	public static final byte PANEL_LU= PANEL_L+3;
	public static final byte PANEL_MED= PANEL_L-1;
	public static final byte PANEL_RD= PANEL_L+5;
	public static final byte PANEL_RU= PANEL_L+6;
	
	public static final byte RAMKA_B= 35;
	
	

	/**
	 * Derived from PANEL_TIME=24: INPUT_LEFT is 25, INPUT_MED 26 and INPUT_RIGHT 27.
	 */
	public static final byte INPUT_MED= PANEL_TIME+2;
	public static final byte INPUT_RIGHT= INPUT_MED+1;
	public static final byte INPUT_LEFT= PANEL_TIME+1;
	
	/**
	 * From RAMKA_B=35: RAMKA_LB is 37, RAMKA_LT 38, RAMKA_RB 42 and RAMKA_RT 43.
	 */
	public static final byte RAMKA_LT= RAMKA_B+3;

	public static final byte RAMKA_LB= RAMKA_B+2;

	public static final byte RAMKA_RB= RAMKA_B+7;

	public static final byte RAMKA_RT= RAMKA_B+8;

	public static final byte EDITOR_ITEM= 0;

	/**
	 * EDITOR_ITEM, EDITOR_RIGHT_CLOSED and EDITOR_RIGHT_OPENED are 0, 1 and 2.
	 */
	public static final byte EDITOR_RIGHT_CLOSED= EDITOR_ITEM +1;

	public static final byte EDITOR_RIGHT_OPENED=EDITOR_ITEM +2;

	/**
	 * TEXT_ values fill 0..7 from TEXT_B. Ordered by value, they are B, L, LB, LT, R, RB, RT, T.
	 */
	public static final byte TEXT_B=0;

	public static final byte TEXT_L=TEXT_B+1;

	public static final byte TEXT_R=TEXT_B+4;
	
	public static final byte TEXT_LB= TEXT_B+2;

	public static final byte TEXT_LT= TEXT_B+3;

	public static final byte TEXT_RB= TEXT_B+5;

	public static final byte TEXT_RT= TEXT_B+6;
	
	public static final byte TEXT_T= TEXT_B+7;
	
	/**
	 * From RAMKA_L=36: RAMKA_MB is 39, RAMKA_MT 40 and RAMKA_R 41. RAMKA_T is built on RAMKA_R, so
	 * it is 44.
	 */
	public static final byte RAMKA_R= RAMKA_L+5;
		
	public static final byte RAMKA_MB= RAMKA_L+3;

	public static final byte RAMKA_T= RAMKA_R+3;

	public static final byte RAMKA_MT= RAMKA_L+4;

	public static final byte BACK_SIMPLE= 46;
	
	/**
	 * 46-34 gives 12, so YES, NO and SUPPORT are 12, 13 and 14.
	 */
	public static final byte PANEL_BUTTON_YES=BACK_SIMPLE -34+0;
	
	public static final byte PANEL_BUTTON_NO=BACK_SIMPLE -34+1;

	public static final byte PANEL_BUTTON_SUPPORT=BACK_SIMPLE -34+2;
	
	/**
	 * From PANEL_R=17: MIRROR_C_W is 31 and MIRROR_C_C_W is 32. Each SHINE variant is its base
	 * plus 2 (33, 34), and each EXP variant is its base plus 4 (35, 36).
	 */
	public static final byte MIRROR_C_W= PANEL_R+14;
	public static final byte MIRROR_C_W_SHINE= MIRROR_C_W+2;
	public static final byte MIRROR_C_W_EXP= MIRROR_C_W+4;
	
	public static final byte MIRROR_C_C_W= MIRROR_C_W+1;
	public static final byte MIRROR_C_C_W_SHINE= MIRROR_C_C_W+2;
	public static final byte MIRROR_C_C_W_EXP= MIRROR_C_C_W+4;

	public static final byte RED_PATH= 33;
	
	public static final byte YEL_PATH= RED_PATH+1;
	
	/**
	 * SHINE_C_W and SHINE_C_C_W are 37 and 38, distinct from MIRROR_C_W_SHINE and
	 * MIRROR_C_C_W_SHINE.
	 */
	public static final byte SHINE_C_W= MIRROR_C_W+6;
	public static final byte SHINE_C_C_W= MIRROR_C_W+7;

	public static final byte STAR_OFF= 29;

	public static final byte STAR_ON= 28;

	/**
	 * BOMB=43 gives BOMB_PRE 44, BOMB_EXP 45, STONE 46 and STONE_EXP 47.
	 */
	public static final byte BOMB= 43;
	public static final byte BOMB_PRE= BOMB+1;

	public static final byte BOMB_EXP= BOMB+2;
	public static final byte STONE= BOMB+3;
	public static final byte STONE_EXP= BOMB+4;
	/**
	 * LASER_ ids keep the order left, right, down, up in three blocks of four: plain 19..22, PRE
	 * 23..26 and EXP 27..30. The PRE and EXP constants for right, down and up are declared further
	 * down as offsets from the LEFT ones.
	 */
	public static final byte LASER_LEFT= 19;
	public static final byte LASER_RIGHT= LASER_LEFT+1;
	public static final byte LASER_DOWN= LASER_LEFT+2;
	public static final byte LASER_UP= LASER_LEFT+3;
	public static final byte LASER_LEFT_PRE= LASER_LEFT+4;
	public static final byte LASER_LEFT_EXP= LASER_LEFT+8;
	
	public static final byte DUST_RIGHT = 40;
	public static final byte DUST_LEFT = 39;
	public static final byte ARROW_DOWN = 0;
	public static final byte LASER_RIGHT_PRE = LASER_LEFT_PRE +1;
	public static final byte LASER_DOWN_PRE = LASER_LEFT_PRE +2;
	public static final byte LASER_UP_PRE = LASER_LEFT_PRE +3;
	public static final byte LASER_RIGHT_EXP = LASER_LEFT_EXP +1;
	public static final byte LASER_DOWN_EXP = LASER_LEFT_EXP +2;
	public static final byte LASER_UP_EXP = LASER_LEFT_EXP +3;
	public static final byte ARROW_UP = 1;

	/**
	 * KEY_SPACE=32 gives KEY_OK 33 and KEY_CANCEL 34.
	 */
	public static final byte KEY_SPACE= 32;

	public static final byte KEY_OK=KEY_SPACE+1;

	public static final byte KEY_CANCEL=KEY_SPACE+2;
	
	public static final byte DUST_UP= 42;
	/**
	 * DUST_UP+3 makes BACK 45, the same value as BOMB_EXP.
	 */
	public static final byte BACK= DUST_UP+3;

	public static final byte KEY= 31;

	public static final byte SCR_BACK= 8;
	public static final byte SCR_UP= 9;
	public static final byte SCR_DOWN= 10;
	public static final byte SCR_POLZ= 11;
	
	public static final byte FIO_PATH= 35;
	public static final byte MAP_240X320_1=0;

	/**
	 * From BACK=45: BIG_STAR_ON is 47, BIG_STAR_OFF 48 and PLAY 49.
	 */
	public static final byte BIG_STAR_ON=BACK+2;
	public static final byte BIG_STAR_OFF=BIG_STAR_ON+1;

	public static final byte PLAY= BIG_STAR_ON+2;

	public static final byte EFFECT_LEVEL_PINK=0;
	public static final byte EFFECT_LEVEL_ORANG=1;
	
	/**
	 * 0x1e is 30 in decimal.
	 */
	public static final byte SOFT_GAME_MENU = 0x1e;
    
	
    /**
     * CURSOR_ values run without gaps from CURSOR_SET at 3, through CURSOR_FRONT and
     * CURSOR_CHANGE, to the eight CURSOR_FRAME_ directions at 6..13.
     */
    public static final byte CURSOR_FRONT              = 4;
    public static final byte CURSOR_CHANGE             = 5;
    public static final byte CURSOR_FRAME_UP           = 6;
    public static final byte CURSOR_FRAME_DOWN         = 7;
    public static final byte CURSOR_FRAME_LEFT         = 8;
    public static final byte CURSOR_FRAME_RIGHT        = 9;
    public static final byte CURSOR_FRAME_LEFT_UP      = 10;
    public static final byte CURSOR_FRAME_RIGHT_UP      = 11;
    public static final byte CURSOR_FRAME_DOWN_LEFT      = 12;
    public static final byte CURSOR_FRAME_DOWN_RIGHT      = 13;
    public static final byte CURSOR_SET                = 3;
    
 
    /**
     * ROBO_ states are numbered 0..18 without gaps.
     */
    public static final byte ROBO_IDLE1                = 0;
    public static final byte ROBO_IDLE2                = 1;
    public static final byte ROBO_GO_LEFT              = 2;
    public static final byte ROBO_GO_RIGHT             = 3;
    public static final byte ROBO_GO_DOWN              = 4;
    public static final byte ROBO_GO_UP                = 5;
    public static final byte ROBO_PUSH_LEFT            = 6;
    public static final byte ROBO_PUSH_RIGHT           = 7;
    public static final byte ROBO_PUSH_DOWN            = 8;
    public static final byte ROBO_PUSH_UP              = 9;
    public static final byte ROBO_NACK_NACK            = 10;
    public static final byte ROBO_RIBKI                = 11;    
    public static final byte ROBO_SLEEP               = 12;
    public static final byte ROBO_KOD                = 13;
    public static final byte ROBO_LOVE                = 14;
    public static final byte ROBO_POLOSI               = 15;
    public static final byte ROBO_NOICE               = 16;
    public static final byte ROBO_OFF               = 17;
    public static final byte ROBO_DEATH               = 18;

}
