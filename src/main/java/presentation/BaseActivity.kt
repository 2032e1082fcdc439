package presentation

typealias BaseActivity = screen.BaseActivity
