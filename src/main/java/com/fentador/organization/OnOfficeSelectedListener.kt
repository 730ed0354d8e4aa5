package com.fentador.organization

/** The office picker's callback under the name the sales-return list uses: it is ResultListener. */
typealias OnOfficeSelectedListener = ResultListener
