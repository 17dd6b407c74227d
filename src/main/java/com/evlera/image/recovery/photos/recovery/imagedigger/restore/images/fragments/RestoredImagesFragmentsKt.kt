package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.fragments
