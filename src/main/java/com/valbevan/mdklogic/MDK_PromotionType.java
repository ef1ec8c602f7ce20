package com.valbevan.mdklogic;

/**
 * ordinal() runs from 0 for PROMOTION_TYPE_UNKNOWN to 4 for PROMOTION_TYPE_END.
 */
public enum MDK_PromotionType {
	 PROMOTION_TYPE_UNKNOWN,
	 PROMOTION_TYPE_LOGIN,
	 PROMOTION_TYPE_PLAY,
	 PROMOTION_TYPE_THRUPUT,
	 PROMOTION_TYPE_END,
}
