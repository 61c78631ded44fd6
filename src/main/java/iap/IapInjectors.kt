package iap

/** The paywall activities' Hilt injector entry points (they inject no fields). */
interface BaseIapInjector

interface IapDescriptionInjector

interface IapFirstWeekDiscountPageInjector

interface IapRegularInjector
