package cn.com.sellato.constants;

import cn.com.selberel.util.Constants;

/**
 * The constants MyConstants builds on: the OS flags of Constants.
 */
public class SimConstants extends Constants {
}
