/*
 * Chooses the response body parser after headers: bodiless responses and CONNECT hand over to
 * a().b(), the chunked branch uses d_2, k() uses b_2 only for a positive l(), and anything else
 * falls to e_2.
 */
package com.networkbench.agent.impl.o.c;

/**
 * Header parser for HTTP responses.
 */
public class j extends f {

	/** response status code */
	private int d;

	public j(a_2 parser, int statusCode) {
		super(parser);
		this.d = statusCode;
	}

	@Override
	protected a_2 j() {
		a_2 parser = null;
		if (n()) {
			a().b(c());
			parser = a().b();
		} else if (m()) {
			parser = new d_2(this);
		} else if (k()) {
			if (l() > 0) {
				parser = new b_2(this, l());
			} else {
				a().b(c());
				parser = a().b();
			}
		} else if(a().c().equals("CONNECT")){
			a().b(c());
			parser = a().b();
		}else {
			parser = new e_2(this);
		}
		com.networkbench.agent.impl.m.b_2.a(parser);
		return parser;
	}

	/** Whether the response carries no body. */
	private boolean n() {
		// A 304, a 101, or any reply whose a().c() equals "HEAD" counts as bodiless even if its
		// headers give a length.
		boolean ret = a().c().equals("HEAD") || (d >= 100 && d <= 199)
				|| d == 204 || d == 304;
		return ret;
	}

}
