package com.cyleza.coinwin.helper;

// Home's name for DialogHolder: the same one dialog on screen.
public class DialogHelper extends DialogHolder {
}
