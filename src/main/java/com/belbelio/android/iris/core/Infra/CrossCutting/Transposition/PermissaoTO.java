/*
 * Has no fields or methods, so instances carry no data.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition;

public class PermissaoTO {

}
