package com.fentador.model;

import java.io.Serializable;

/**
 * One stock card of the dashboard's stock strip; the card shows no field of it.
 */
public class StockModel implements Serializable {
}
