package com.quavador;

parcelable AIResult;
