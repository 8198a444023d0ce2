package com.quavador;

parcelable AIError;
