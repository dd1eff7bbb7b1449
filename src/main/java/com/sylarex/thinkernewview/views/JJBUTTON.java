/*
 * Lists view types, each with a fixed int code running from 0 to 45 in declaration order; getValue
 * reads the code back.
 */
package com.sylarex.thinkernewview.views;

public enum JJBUTTON
//view type
{
    GYRECT(0),
    GYROUNDRECT(1),
    GYROUND(2),
    GYTVDIR(3),
    GYTVVOL(4),
    GYTVCH(5),
    GYDVDPLAYSTOP(6),
    GYDVDFORWARD(7),
    GYDVDBACKWARD(8),
    GYDVDNEXT(9),
    GYDVDPREVIOUS(10),
    GYDVDPLUS(11),
    GYDVDMINUS(12),
    GYDVDVOLPLUS(13),
    GYDVDVOLMINUS(14),
    GYDVDRANDOM(15),
    GYDVDREPEAT(16),
    GYTVEXIT(17),
    GYTVRETURN(18),
    GYROUNDSW(19),
    GYTVROUNDNOSOUND(20),
    GYDVDMOVEOUT(21),
    GYACSW(22),
    GYACCOOL(23),
    GYACWIND(24),
    GYACAUTO(25),
    GYACDRY(26),
    GYACHEAT(27),
    GYFANWIND(28),
    GYFANCOOLWIND(29),
    GYFANDIR(30),
    GYFANO2(31),
    GYFANSPEED(32),
    GYFANTIME(33),
    GYOUTLET(34),
    GYSW(35),
    GYTRANSPARENT(36),
    GYSWITCHBUTTON(37),

    GYGEEKLINKA(38),
    GYGEEKLINKB(39),
    GYGEEKLINKC(40),

    GYABUTTON(41),
    GYABBUTTON(42),
    GYABCBUTTON(43),

    GYCAMERA(44),

    GYPNGVIEW(45);

    /**
     * Set once in the constructor; for every constant as listed it equals ordinal().
     */
    private int buttonValue;

    private JJBUTTON(int n) {
        buttonValue = n;
    }

    /**
     * Returns the stored code. The enum itself provides no lookup from an int back to a constant.
     */
    public int getValue() {
        return buttonValue;
    }
}
