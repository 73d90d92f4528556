/*
 * Declares GetSupplierListTask in the task package without fields or methods.
 */
package com.gartetec.task;

public class GetSupplierListTask {
}
