package com.teltetra.exchange;

/**
 * Declared as a field type by CitySelectActivity, which never sets or reads it; no members are used.
 */
public class ExchangeBean {
}
