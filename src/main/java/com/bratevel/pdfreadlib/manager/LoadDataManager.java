/*
 * Empty class: it declares no fields or methods.
 */
package com.bratevel.pdfreadlib.manager;

public class LoadDataManager {
}
